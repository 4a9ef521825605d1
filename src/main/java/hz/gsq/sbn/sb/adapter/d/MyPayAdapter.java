/*
 * Renders payment records as list rows showing trade number, time, payment method, two amounts,
 * counterparty and status. Amounts are shown as strings with a ￥ prefix and padded with ".00" when
 * they have no decimal point. The second amount is hidden when it is missing or exactly "0".
 */
package hz.gsq.sbn.sb.adapter.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.domain.d.MyPay_Record;

import java.util.List;

public class MyPayAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyPay_Record> list;
	private MyPay_Record record;

	public MyPayAdapter(Context context, List<MyPay_Record> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		record = list.get(position);
		convertView = inflater.inflate(R.layout.item_my_pay, null);
		TextView tvNo = (TextView) convertView.findViewById(R.id.item_mypay_tvNo);
		TextView tvAddTime = (TextView) convertView.findViewById(R.id.item_mypay_tvAddTime);
		TextView tvPayWay = (TextView) convertView.findViewById(R.id.item_mypay_tvPayWay);
		TextView tvSpend0 = (TextView) convertView.findViewById(R.id.item_mypay_tvSpend0);
		TextView tvSpend1 = (TextView) convertView.findViewById(R.id.item_mypay_tvSpend1);
		TextView tvTarget = (TextView) convertView.findViewById(R.id.item_mypay_tvTarget);
		TextView tvStatus = (TextView) convertView.findViewById(R.id.item_mypay_tvStatus);

		tvNo.setText("交易号:" + record.getTrade_no());
		tvAddTime.setText(record.getAdd_time());
		tvPayWay.setText(record.getPaymethod());

		// Sets the raw amount first, then replaces it when there is no decimal point: "15" becomes
		// "￥15.00" while "15.5" stays "￥15.5". getTotal_fee must not be null because contains is
		// called on it.
		tvSpend0.setText("￥" + record.getTotal_fee());
		if (!record.getTotal_fee().contains(".")) {
			tvSpend0.setText("￥" + record.getTotal_fee() + ".00");
		}

		if (record.getAction_fee() == null || record.getAction_fee().equals("0")) {
			// INVISIBLE rather than GONE keeps the view's space in the layout while showing
			// nothing.
			tvSpend1.setVisibility(View.INVISIBLE);
		} else {
			tvSpend1.setVisibility(View.VISIBLE);
			// Same padding rule as the total: "3" is shown as "￥3.00", "3.2" as "￥3.2".
			tvSpend1.setText("￥" + record.getAction_fee());
			if (!record.getAction_fee().contains(".")) {
				tvSpend1.setText("￥" + record.getAction_fee() + ".00");
			}
		}
		tvTarget.setText("对方:"+record.getUsername_other());
		tvStatus.setText(record.getStatus());
		return convertView;
	}
}
