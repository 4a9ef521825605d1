/*
 * Builds one unshown dialog used for two merchant actions, confirming payment received or
 * finishing an order, chosen by flag. flag sets both the title and the Message code. The order
 * comes from the static BusinessOrderDetailActivity.od. On submit the remark is URL-encoded into a
 * query fragment and posted to BusinessOrderDetailActivity.handler.
 */
package hz.gsq.sbn.sb.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.business.BusinessOrderDetailActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.domain.d.OrderDetail;

public class Dialog_Bo_Received
{
	/**
	 * 商户确认收款 、 完成订单 弹出窗
	 * @param context
	 * @param flag
	 * @return 返回一个Dialog
	 */
	@SuppressWarnings("deprecation")
	public static AlertDialog getDialog(final Context context, final String flag)
	{
		View v=LayoutInflater.from(context).inflate(R.layout.dialog_bo_received_pay, null);
		
		// 控件
		TextView tvTitle=(TextView)v.findViewById(R.id.bo_tvReceived_title);
		TextView tvSn=(TextView)v.findViewById(R.id.bo_tvReceived_tvSn);
		final EditText etRemark=(EditText)v.findViewById(R.id.bo_tvReceived_etRemark);
		Button btnSubmit=(Button)v.findViewById(R.id.bo_tvReceived_btnSubmit);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(context).setCancelable(true);
		builder.setView(v);
		final AlertDialog dialog=builder.create();
		
		// 区分
		if (flag.equals("received_pay"))
		{
			tvTitle.setText(R.string.dialog_text_bo_receive_title);
		}
		else if (flag.equals("finish_order"))
		{
			tvTitle.setText(R.string.dialog_text_bo_finish_title);
		}
		
		// 订单详情
		final OrderDetail od=BusinessOrderDetailActivity.od;
		
		// 订单号
		tvSn.setText(od.getOrder_sn());
		
		// 提交
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{			
			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				
				// 备注
				String remark_text=etRemark.getText().toString().trim();
				
				String[] u=SharedPrefer.getUser(context);
				
				// Uri.encode escapes spaces, "&" and non-ASCII text in the remark so it cannot
				// split the query. For example "a&b" becomes "a%26b".
				String end_path="&order_id=" + od.getOrder_id()
						+ "&user_id=" + u[0]
						+ "&user_name=" + u[1]
						+ "&remark=" + Uri.encode(remark_text);
				
				// 传给Handler
				Message msg=new Message();
				
				// received_pay maps to code 5 and finish_order to 6. Any other flag leaves what at
				// its default 0.
				if (flag.equals("received_pay"))
				{
					msg.what=5;					
				}
				else if (flag.equals("finish_order"))
				{
					msg.what=6;
				}
				
				msg.obj=end_path;
				BusinessOrderDetailActivity.handler.sendMessage(msg);

			}
		});

		
		return dialog;
	}

}
