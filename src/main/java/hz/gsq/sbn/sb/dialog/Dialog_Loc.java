/*
 * Asks the user whether to use the located city. On confirm, the city and its id are saved through
 * SharedPrefer under "gprs"; then either the city name is written into the given TextView or, when
 * none was passed, message -2 is posted to MainActivity's handler. Cancel only closes the dialog.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;

/**
 * 确认是否使用当前定位城市的对话框
 *
 */
public class Dialog_Loc {
	public static AlertDialog getDialog(final Context context, final String loc_city, final String loc_cId, final TextView tvLocation){
		//从布局加载我们的view们
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.dialog_loc, null);
		//找出布局中的控件们
		TextView tvMsg = (TextView) view.findViewById(R.id.dialog_tvLocMsg);
		Button btnNo = (Button) view.findViewById(R.id.dialog_btnNo);
		Button btnYes = (Button) view.findViewById(R.id.dialog_btnYes);
		//设置对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		
		// The message is built by plain string concatenation, so a null loc_city shows as "null".
		tvMsg.setText("您当前定位城市是:"+loc_city);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// loc_city is stored untrimmed; only the text written into tvLocation is trimmed.
				SharedPrefer.setCity(context, "gprs", loc_city, loc_cId);
				
				if(tvLocation!=null){
					tvLocation.setText(loc_city.trim());
				}else{
					//没有传入显示控件时通知MainActivity更新
					MainActivity.handler.sendEmptyMessage(-2);
				}
			}
		});
		
		return dialog;
	}
}
