/*
 * Builds an unshown dialog that tells the user to bind, showing the given message. Both buttons
 * dismiss the dialog and finish the hosting Activity. "Bind" first writes a marker through
 * Sp_click and then opens CircleActivity. The Context must be an Activity, because both listeners
 * cast it.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.data.Sp_click;

public class Dialog_BindHint
{
	/**
	 * 绑定提示窗
	 * @param context
	 * @param msg
	 * @return 返回一个Dialog
	 */
	public static AlertDialog getDialog(final Context context, String msg)
	{
		LinearLayout v=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_bind_hint, null);
		
		// 控件
		TextView tvMsg=(TextView)v.findViewById(R.id.dialog_tvMsg);
		Button btnBack=(Button)v.findViewById(R.id.dialog_btnBack);
		Button btnBind=(Button)v.findViewById(R.id.dialog_btnBind);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(context).setCancelable(true);
		builder.setView(v);
		final AlertDialog dialog=builder.create();
		
		// 消息
		tvMsg.setText(msg);

		// 返回
		btnBack.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v)
			{
				// The cast on the next line throws ClassCastException if the dialog was built from
				// a non-Activity Context.
				dialog.dismiss();
				((Activity)context).finish();
			}
		});

		// 现在绑定
		btnBind.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				Intent intent=new Intent(context, CircleActivity.class);
				// The marker is written before startActivity, so it is already stored when
				// CircleActivity starts.
				Sp_click.setParam(context, "bind_circle"); // 状态标记
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
				((Activity)context).finish();
			}
		});
		
		return dialog;
	}

}
