/*
 * Shows a dialog with up to two direct-call buttons for a merchant. A button is hidden when its
 * number is null or empty, and a visible one shows the name and number. Clicking a number
 * dismisses the dialog and places the call right away with ACTION_CALL, which needs the CALL_PHONE
 * permission. The back button just dismisses.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;

public class Dialog_CallSimple
{
	/**
	 * 商家详情 简单 打电话弹出框
	 * @param context
	 * @param title
	 * @param name0
	 * @param tel0
	 * @param name1
	 * @param tel1
	 */
	public static void show(final Context context, String title, String name0, final String tel0, String name1, final String tel1)
	{

		LinearLayout linlayout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_call_simple, null);
		TextView tvOnceLink=(TextView)linlayout.findViewById(R.id.dialog_tvOnceLink);
		Button btnTel0=(Button)linlayout.findViewById(R.id.dialog_btnTel0);
		Button btnTel1=(Button)linlayout.findViewById(R.id.dialog_btnTel1);
		Button btnBack=(Button)linlayout.findViewById(R.id.dialog_btnBack);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		
		// 标题
		tvOnceLink.setText("立即联系 " + title);
		
		// An empty name still shows, as a leading space before the number.
		if (tel0!=null && tel0.length()>0)
			btnTel0.setText(name0 + " " + tel0);
		else btnTel0.setVisibility(View.GONE);
		if (tel1!=null && tel1.length()>0)
			btnTel1.setText(name1 + " " + tel1);
		else btnTel1.setVisibility(View.GONE);
		
		builder.setView(linlayout);
		
		// show() creates and displays the dialog; the listeners below capture the returned
		// instance to dismiss it.
		final AlertDialog dialog=builder.show();

		// 联系
		btnTel0.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// ACTION_CALL dials at once with no dialer screen. Example: tel0 "12345" gives the
				// URI "tel:12345".
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel0)));
			}
		});

		btnTel1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel1)));
			}
		});
		
		// 返回
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}

}
