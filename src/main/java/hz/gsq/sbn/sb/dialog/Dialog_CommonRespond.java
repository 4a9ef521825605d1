/*
 * Builds a two-button confirmation dialog whose message and confirm action are both chosen by the
 * same flag string. getDialog picks the message from a fixed set of flags and falls back to
 * showing the flag itself as the message. The confirm button dismisses the dialog, then posts an
 * empty message with a flag-specific what code to the static handler of the matching activity.
 * Callers show the returned dialog themselves, and the target activity's handler must exist when
 * confirm is tapped.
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
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.activity.business.BusinessOrderDetailActivity;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.MyAddressActivity;
import hz.gsq.sbn.sb.activity.fast.OrderDetailActivity;
import hz.gsq.sbn.sb.activity.fast.SubmitCartActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;

/**
 * 公共回调对话框，根據flag不同，右邊按鈕的响应设置也不一样
 *
 */
public class Dialog_CommonRespond {
	public static AlertDialog getDialog(final Context context, final String flag){
		//从布局加载我们的view们
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.dialog_common_respond, null);
		
		//找出布局中的控件们
		TextView tvMsg = (TextView) view.findViewById(R.id.dialog_tvMsg);
		Button btnNo = (Button) view.findViewById(R.id.dialog_btnNo);
		Button btnYes = (Button) view.findViewById(R.id.dialog_btnYes);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);
		// A null flag throws at this first equals call. "cancel_order" and "bo_btn_cancel" share
		// one message text here, but on confirm they go to different handlers.
		if(flag.equals("del_cart")){
			tvMsg.setText(R.string.dialog_text_del_cart);
		}else if(flag.equals("confirm_receive")){
			tvMsg.setText(R.string.dialog_text_receiver_confirm);
		}else if(flag.equals("cancel_order") || flag.equals("bo_btn_cancel")){
			tvMsg.setText(R.string.dialog_text_cancel_order);
		}else if(flag.equals("create_order")){
			tvMsg.setText(R.string.dialog_text_build_order);
		}else if(flag.equals("my_address")){
			tvMsg.setText(R.string.dialog_text_del_myaddress);
		}else if(flag.equals("good_detail")){
			tvMsg.setText(GoodDetailActivity.hint);
		}else if(flag.equals("bo_btn_confirm")){
			tvMsg.setText(R.string.dialog_text_confirm_order);
		}else{
			// Any unrecognised flag is shown verbatim as the message, so callers can pass free
			// text; confirming such a dialog posts to PublishActivity.
			tvMsg.setText(flag);
		}
		
		//将view设置进Builder
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		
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
				// These branches must be kept in step with the message branches above; a flag
				// added only there would fall through to the PublishActivity case on confirm.
				if(flag.equals("del_cart")){
					CartActivity.handler.sendEmptyMessage(5);
				}else if(flag.equals("confirm_receive")){
					OrderDetailActivity.handler.sendEmptyMessage(1);
				}else if(flag.equals("cancel_order")){
					OrderDetailActivity.handler.sendEmptyMessage(3);
				}else if(flag.equals("create_order")){
					SubmitCartActivity.handler.sendEmptyMessage(1);
				}else if(flag.equals("my_address")){
					MyAddressActivity.handler.sendEmptyMessage(4);
				}else if(flag.equals("good_detail")){
					GoodDetailActivity.handler.sendEmptyMessage(7);
				}else if(flag.equals("bo_btn_cancel")){
					BusinessOrderDetailActivity.handler.sendEmptyMessage(3);
				}else if(flag.equals("bo_btn_confirm")){
					BusinessOrderDetailActivity.handler.sendEmptyMessage(4);
				}else{
					PublishActivity.handler.sendEmptyMessage(0);
				}
			}
		});
		
		return dialog;
	}
}
