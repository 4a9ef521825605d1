/*
 * Builds an unshown dialog for marking a merchant order as shipped. It shows the buyer and order
 * number from the static BusinessOrderDetailActivity.od, which must already be set. On submit it
 * collects the logistics number and remark and builds a query fragment with the stored user id and
 * name. It then sends that fragment to BusinessOrderDetailActivity.handler with what=7.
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

public class Dialog_Bo_shipped
{
	/**
	 * 企业商户订单 完成发货 弹出窗
	 * @param context
	 * @return 返回一个Dialog
	 */
	@SuppressWarnings("deprecation")
	public static AlertDialog getDialog(final Context context)
	{
		View v=LayoutInflater.from(context).inflate(R.layout.dialog_bo_shipped, null);
		
		// 控件
		TextView tvBuyer=(TextView)v.findViewById(R.id.bo_shipped_tvBuyer);
		TextView tvSn=(TextView)v.findViewById(R.id.bo_shipped__tvSn);
		final EditText etLogistics=(EditText)v.findViewById(R.id.bo_shipped_etLogistics);
		final EditText etRemark=(EditText)v.findViewById(R.id.bo_shipped_etRemark);
		Button btnSubmit=(Button)v.findViewById(R.id.bo_shipped_btnSubmit);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(context).setCancelable(true);
		builder.setView(v);
		final AlertDialog dialog=builder.create();
		
		// 订单详情
		final OrderDetail od=BusinessOrderDetailActivity.od;		

		// 买家
		tvBuyer.setText("买家:" + od.getConsignee());		
		// 订单号
		tvSn.setText(od.getOrder_sn());

		// 提交返回
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{			
			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(View v)
			{
				// Dismissing first means the dialog closes even if building or sending the message
				// below fails.
				dialog.dismiss();
				
				// 物流单号
				String logist_text=etLogistics.getText().toString().trim();
				// 货运备注
				String remark_text=etRemark.getText().toString().trim();
				
				String[] u=SharedPrefer.getUser(context);
				
				// Both free-text fields are URL-encoded; an empty field yields e.g. "&invoice_no="
				// with no value.
				String end_path="&order_id=" + od.getOrder_id()
						+ "&user_id=" + u[0]
						+ "&user_name=" + u[1]
						+ "&invoice_no=" + Uri.encode(logist_text)
						+ "&remark=" + Uri.encode(remark_text);
				
				// 传给Handler
				Message msg=new Message();
				// 7 is the code the order detail handler receives for the shipped action.
				msg.what=7;
				msg.obj=end_path;
				BusinessOrderDetailActivity.handler.sendMessage(msg);
			}
		});		
		
		return dialog;
	}

}
