/*
 * Turns each WaitActive coupon into a card showing store name, review status, face value, amount
 * to activate, validity period and coupon name. getView inflates a new card on each call and picks
 * the card background from the store id.
 */
package hz.gsq.sbn.sb.adapter.j;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.domain.j.WaitActive;

import java.util.List;

public class WaitActiveAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Reassigned on each getView call; it holds only the item currently being bound.
	 */
	private WaitActive waitActive;
	private List<WaitActive> list;

	public WaitActiveAdapter(Context context, List<WaitActive> list) {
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
		waitActive = list.get(position);
		View view = inflater.inflate(R.layout.item_circle_wait_active, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
		RelativeLayout rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
		TextView tvFaceValue = (TextView) view.findViewById(R.id.tvFaceValue);
		TextView tvWaitActive = (TextView) view.findViewById(R.id.tvWaitActive);
		TextView tvPeriod = (TextView) view.findViewById(R.id.tvPeriod);
		TextView tvCompany = (TextView) view.findViewById(R.id.tvCompany);

		tvName.setText(waitActive.getStore_name());
		// Valid maps "1" to passed, "0" to under review and "-1" to expired; any other value, or a
		// null or empty one, leaves the status text as the layout defines it.
		if (waitActive.getValid() != null && waitActive.getValid().length() > 0) {
			if (waitActive.getValid().equals("1")) {
				tvStatus.setText("已通过");
			} else if (waitActive.getValid().equals("0")) {
				tvStatus.setText("审核中");
			} else if (waitActive.getValid().equals("-1")) {
				tvStatus.setText("已过期");
			}
		}
		// Store id must be non-null here; "-999" selects wait_active_bg_song, every other id
		// wait_active_bg_piao.
		if (waitActive.getStore_id().equals("-999")) {
			rl_bg.setBackgroundResource(R.drawable.wait_active_bg_song);
		} else {
			rl_bg.setBackgroundResource(R.drawable.wait_active_bg_piao);
		}
		tvFaceValue.setText(waitActive.getCoupon_value());
		tvWaitActive.setText("待激活:￥" + waitActive.getMin_amount());
		// A start time A and end time B render as "有效期:A至B".
		tvPeriod.setText("有效期:" + waitActive.getStart_time() + "至" + waitActive.getEnd_time());
		tvCompany.setText(waitActive.getCoupon_name());
		return view;
	}

}
