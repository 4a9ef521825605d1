/*
 * Builds an unshown dialog that lets a merchant edit an order's goods amount, shipping fee and the
 * wsfy fee. It reads the order from the static BusinessOrderDetailActivity.od, which must be set
 * before getDialog runs or the fields throw NullPointerException. It shows current values as
 * labels and pre-fills them in the edit boxes. On submit it dismisses and builds a query fragment
 * from the edits and the stored user. It then hands the fragment to
 * BusinessOrderDetailActivity.handler with what=1, and the handler's side does the actual request.
 */
package hz.gsq.sbn.sb.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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

public class Dialog_Bo_AdjustFee
{
	/**
	 * 企业商户修改费用弹出窗
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static AlertDialog getDialog(final Context context)
	{
		View v=LayoutInflater.from(context).inflate(R.layout.dialog_bo_adjust_fee, null);
		
		// 控件
		TextView tvBuyer=(TextView)v.findViewById(R.id.adjust_fee_tvBuyer);
		TextView tvSprice=(TextView)v.findViewById(R.id.adjust_fee_tvSprice);
		final EditText etSprice=(EditText)v.findViewById(R.id.adjust_fee_etSprice);
		TextView tvPfee=(TextView)v.findViewById(R.id.adjust_fee_tvPfee);
		final EditText etPfee=(EditText)v.findViewById(R.id.adjust_fee_etPfee);
		TextView tvSfee=(TextView)v.findViewById(R.id.adjust_fee_tvSfee);
		final EditText etSfee=(EditText)v.findViewById(R.id.adjust_fee_etSfee);
		TextView tvDprice=(TextView)v.findViewById(R.id.adjust_fee_tvDprice);
		Button btnSubmit=(Button)v.findViewById(R.id.adjust_fee_btnSubmit);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(context).setCancelable(true);
		builder.setView(v);
		final AlertDialog dialog=builder.create();
		
		// 订单详情
		final OrderDetail od=BusinessOrderDetailActivity.od;
		
		// 买家
		tvBuyer.setText("买家:" + od.getConsignee());		
		// 商品价格
		tvSprice.setText("￥" + od.getGoods_amount());
		etSprice.setText(od.getGoods_amount());
		String text=etSprice.getText().toString();
		// Moves the cursor to the end of the pre-filled goods amount so typing appends.
		etSprice.setSelection(text.length());
		// 配送费.
		tvPfee.setText("￥" + od.getShipping_fee());
		etPfee.setText(od.getShipping_fee());
		// 网商费用
		tvSfee.setText("￥" + od.getWsfy());
		etSfee.setText(od.getWsfy());
		// 实际总价
		tvDprice.setText(od.getOrder_amount());
		
		// 提交接口
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{			
			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				
				// 配送费用
				String p_text=etPfee.getText().toString().trim();
				// 网商费用
				String f_text=etSfee.getText().toString().trim();
				// 商品价格
				String good_text=etSprice.getText().toString().trim();
				
				// Only the first two entries are used: u[0] as user_id and u[1] as user_name.
				String[] u=SharedPrefer.getUser(context);
						
				// Starts with "&" so it can be appended to an existing query. Example: order 12,
				// user 3/bob, fees 5 and 2, amount 100 gives
				// "&order_id=12&user_id=3&user_name=bob&shipping_fee=5&shipping_wsfy=2&goods_amount=100".
				String end_path="&order_id=" + od.getOrder_id()
						+ "&user_id=" + u[0]
						+ "&user_name=" + u[1]
						+ "&shipping_fee=" + p_text
						+ "&shipping_wsfy=" + f_text
						+ "&goods_amount=" + good_text;
				
				// 传给Handler
				Message msg=new Message();
				// 1 is the code the order detail handler receives for this fee change.
				msg.what=1;
				msg.obj=end_path;
				BusinessOrderDetailActivity.handler.sendMessage(msg);
			}
		});

		return dialog;
	}

}
