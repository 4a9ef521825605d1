/*
 * Static helpers for short messages: centred or bottom toasts, and alert dialogs with optional
 * buttons. Each helper builds its toast or dialog from the given Context and shows it immediately,
 * and none of them keeps any state. termHint picks its text from string resources by flag.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import hz.gsq.sbn.sb.R;

public class DialogHelper
{
	/**
	 * Toast提示
	 * @param text
	 */
	public static void toastShow(Context context,String text)
	{
		Toast toast=Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// The zero offsets place the toast exactly at screen centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Toast提示2
	 * @param text
	 */
	public static void toastShow_bottom(Context context,String text)
	{
		Toast toast=Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		// The vertical margin is a fraction of the container height, so 0.08 lifts the toast 8%
		// above the bottom edge.
		toast.setMargin(0, (float)0.08);
		toast.show();
	}
	
	/**
	 * Alert提示对话框
	 * @param context
	 * @param title
	 * @param msg
	 * @param okBtn
	 * @param okListener
	 * @param cancelBtn
	 */
	public static void alertShow(Context context,String title,String msg,String okBtn,DialogInterface.OnClickListener okListener,String cancelBtn)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(okBtn, okListener);
		// The negative button is added only for a non-empty label; passing null or "" gives a
		// single-button dialog. With a null listener the button just dismisses.
		if (cancelBtn!=null && cancelBtn.length()>0)
		{
			builder.setNegativeButton(cancelBtn, null);
		}
		builder.show();
	}
	
	/**
	 * 弹出对话框(无title)
	 * @param context
	 * @param content
	 * @param button
	 */
	public static void alertNoTitle(Context context,String content,String button)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage(content);
		builder.setPositiveButton(button, null);
		builder.show();
	}
	
	/**
	 * 各类提示(直接返回对话框)
	 * @param context
	 */
	public static void termHint(Context context,String flag)
	{		
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		
		// Throws NullPointerException if flag is null. An unknown flag still shows a dialog, with
		// no message and only the "返回" button.
		if (flag.equals("publish_term"))
		{
			builder.setMessage(context.getString(R.string.dialog_text_term_hint));
		}
		else if (flag.equals("sbcharge_term"))
		{
			builder.setMessage(context.getString(R.string.dialog_text_term_pay_hint));
		}
		
		builder.setNegativeButton("返回", null);
		builder.show();
	}
	
	/**
	 * 验证成功之后弹出的对话框
	 * @param context
	 * @param msg
	 * @param btnTitle
	 * @param okListener
	 */
	public static void responseOK(Context context,String msg,String btnTitle,DialogInterface.OnClickListener okListener)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton(btnTitle, okListener);
		builder.show();
	}
}
