/*
 * Shows each coupon as a row with its name and serial, a validity icon, the validity period, the
 * discount value, the store name and the minimum amount. Each getView call inflates a fresh row
 * and fills it from list.get(position), while getItem and getItemId return null and 0.
 */
package hz.gsq.sbn.sb.adapter.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.domain.d.Local;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Local> list;
	private Local coupon;

	public MyCouponAdapter(Context context, List<Local> list) {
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
		coupon = list.get(position);
		convertView = inflater.inflate(R.layout.item_my_coupon, null);
		TextView tvSn = (TextView) convertView.findViewById(R.id.item_coupon_tvSn);
		ImageView ivYes = (ImageView) convertView.findViewById(R.id.item_coupon_ivYes);
		TextView tvValid = (TextView) convertView.findViewById(R.id.item_coupon_tvValid);
		TextView tvCoupon = (TextView) convertView.findViewById(R.id.item_coupon_tvCoupon);
		TextView tvStore = (TextView) convertView.findViewById(R.id.item_coupon_tvStore);
		TextView tvLowest = (TextView) convertView.findViewById(R.id.item_coupon_tvLowest);

		// Name then serial in parentheses, e.g. name "A" and sn "9" give "A(9)".
		tvSn.setText(coupon.getCoupon_name() + "(" + coupon.getCoupon_sn() + ")");
		// Only the exact string "1" shows the pass icon; any other value, including "0", shows the
		// error icon, and a null valid would throw.
		if (coupon.getValid().equals("1")) {
			ivYes.setImageResource(R.drawable.pass);
		} else {
			ivYes.setImageResource(R.drawable.error);
		}
		// Start and end times are shown exactly as received, joined by a literal separator, with
		// no date parsing.
		tvValid.setText("有效期:" + coupon.getStart_time() + "至" + coupon.getEnd_time());
		tvCoupon.setText("优惠:￥" + coupon.getCoupon_value());
		tvStore.setText("店铺:" + coupon.getStore_name());
		// The minimum amount is shown as its raw string after the ￥ label, without decimal
		// padding.
		tvLowest.setText("最低:￥" + coupon.getMin_amount());
		return convertView;
	}
}
