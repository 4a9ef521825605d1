/*
 * Builds, but does not show, a message dialog with two actions: close it, or close it and open
 * StoreHomeActivity for the given store. Callers get it through getDialog and must call show on
 * the result themselves.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.StoreHomeActivity;

/**
 * 余额不足 / 未达最低消费的提示窗
 */
public class Dialog_YueLess
{
	/**
	 * @param context
	 * @param msg 服务器返回的提示
	 * @param store_id 订单所在店铺, "店铺首页"按钮打开它
	 * @return 返回一个Dialog
	 */
	public static AlertDialog getDialog(final Context context, String msg, final String store_id)
	{
		LinearLayout v=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_yue_less, null);
		
		TextView tvMsg=(TextView)v.findViewById(R.id.dialog_tvMsg);
		Button btnOk=(Button)v.findViewById(R.id.dialog_btnOk);
		Button btnHome=(Button)v.findViewById(R.id.dialog_btnHome);
		
		// Cancelable, so the back key closes it the same way the OK button does.
		AlertDialog.Builder builder=new AlertDialog.Builder(context).setCancelable(true);
		builder.setView(v);
		final AlertDialog dialog=builder.create();
		
		tvMsg.setText(msg);

		// 确定
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		// 店铺首页
		btnHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// The Intent is started from the given context without FLAG_ACTIVITY_NEW_TASK;
				// starting an activity from a non-Activity context without that flag fails on many
				// Android versions, so an Activity context is expected.
				Intent intent=new Intent(context, StoreHomeActivity.class);
				intent.putExtra("store_id", store_id);
				// REORDER_TO_FRONT brings an existing StoreHomeActivity in the task to the front
				// instead of stacking a second copy; that instance then receives this store_id
				// through onNewIntent rather than onCreate.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});
		
		return dialog;
	}
}
