/*
 * Builds a search dialog whose title and result target both depend on flag. On search, the typed
 * keyword is sent as message what 8, with the keyword in obj, to the handler of the activity that
 * matches the flag. An empty entry only closes the dialog.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.DynamicActivity;
import hz.gsq.sbn.sb.activity.commontel.CommonTelActivity;
import hz.gsq.sbn.sb.activity.old.HouseActivity;
import hz.gsq.sbn.sb.activity.old.SecondPetActivity;

/**
 * 搜索(分为title,输入框;取消，搜索两个按钮)，使用时注意在返回的handler里改变内容
 */
public class Dialog_Search {
	public static AlertDialog getDialog(final Context context, final String flag){
		//从布局加载我们的view
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.dialog_search, null);
		
		//找出布局中的控件们
		TextView tvTitle = (TextView) view.findViewById(R.id.dialog_tvTitle);
		final EditText etWords = (EditText) view.findViewById(R.id.dialog_etWords);
		Button btnCancel = (Button) view.findViewById(R.id.dialog_btnCancel);
		Button btnConfirm = (Button) view.findViewById(R.id.dialog_btnConfirm);
		
		//初始化
		etWords.setText("");
		
		//准备来设置我们的对话框啦
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);
		// These are separate ifs, not else-if; since the flags are distinct, at most one title is
		// set. For any other flag, the title keeps the text from the layout.
		if(flag.equals("circle")){
			tvTitle.setText("圈子搜索");
		}
		if(flag.equals("dynamic")){
			tvTitle.setText("搜索动态");
		}
		if(flag.equals("common_tel")){
			tvTitle.setText("常用电话搜索");
		}
		if(flag.equals("second")){
			tvTitle.setText("二手搜索");
		}
		if(flag.equals("pet")){
			tvTitle.setText("宠物搜索");
		}
		if(flag.equals("house")){
			tvTitle.setText("搜索房产");
		}
		
		//将view设置进Builder
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		
		/** 取消按钮设置
		 */
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		/** 
		 * 搜索按钮设置
		 */
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the keyword is checked, so an empty search still closes
				// it but sends nothing.
				dialog.dismiss();
				String keyword = etWords.getText().toString();
				// Only the length is checked, so a keyword made only of spaces is still sent.
				if(keyword==null || keyword.length()<=0){
					return;
				}
				
				Message msg = new Message();
				msg.what = 8;
				msg.obj = keyword;
				
				if(flag.equals("circle")){
					CircleActivity.handler.sendMessage(msg);
				}
				if(flag.equals("dynamic")){
					DynamicActivity.handler.sendMessage(msg);
				}
				if(flag.equals("common_tel")){
					CommonTelActivity.handler.sendMessage(msg);
				}
				// "second" and "pet" both go to SecondPetActivity with the same what code, and the
				// flag is not put in the message, so the message alone does not tell the two
				// apart.
				if(flag.equals("second") || flag.equals("pet")){
					SecondPetActivity.handler.sendMessage(msg);
				}
				if(flag.equals("house")){
					HouseActivity.handler.sendMessage(msg);
				}
			}
		});
		
		return dialog;
	}
}
