/*
 * Binds each good of one cart store to a row with image, name, spec, quantity, coupon text, price
 * and a check icon. The minus, plus and check taps do not edit the list. They post messages to
 * CartActivity.handler, with what=1 for a quantity change and what=3 for a check change. Each
 * message carries a query fragment built from the good's ids, this adapter's store id and the user
 * id from IDUtil. The check icon flips at once, but Now_check in the list is left as it is.
 */
package hz.gsq.sbn.sb.adapter.d;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.domain.d.Cart_Good;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class CartSeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Cart_Good> list;
	/**
	 * Reassigned in getView and in each listener, so it only holds the good most recently read;
	 * listeners fetch list.get(position) again before using it.
	 */
	private Cart_Good good;
	/**
	 * Fixed at construction and shared by every row of this store.
	 */
	private String store_id;
	
	public CartSeAdapter(Context context, String store_id, List<Cart_Good> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.store_id = store_id;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		good = list.get(position);
		View view = inflater.inflate(R.layout.item_fast_cart_twograde, null);
		ImageView cart_ivIcon = (ImageView) view.findViewById(R.id.icon);
		TextView cart_tvName = (TextView) view.findViewById(R.id.tv_name);
		TextView cart_tvSpec = (TextView) view.findViewById(R.id.tv_spec);
		ImageView cart_ivNum1 = (ImageView) view.findViewById(R.id.iv_reduce);
		TextView cart_tvNum = (TextView) view.findViewById(R.id.tv_num);
		ImageView cart_ivNum2 = (ImageView) view.findViewById(R.id.iv_plus);
		TextView cart_tvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
		TextView cart_tvPrice = (TextView) view.findViewById(R.id.tv_singlePrice);
		final ImageView cart_ivCross = (ImageView) view.findViewById(R.id.ivCross);
		
		//绑定数据
		ShowCommon.loader(context, good.getGood_img(), cart_ivIcon);
		cart_tvName.setText(good.getGood_name());
		
		// A null or empty specification makes the view INVISIBLE, keeping its space, while the
		// coupon below collapses with GONE.
		if(good.getSpecification() != null && good.getSpecification().length() > 0){
			cart_tvSpec.setVisibility(View.VISIBLE);
			cart_tvSpec.setText(good.getSpecification());
		} else {
			cart_tvSpec.setVisibility(View.INVISIBLE);
		}

		
		//点击数量监听
		cart_ivNum1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				good = list.get(position);
				
				// Sends a delta, not a new total, e.g.
				// "&spec_id=5&cart_id=9&store_id=12&user_id=34&quantity=-1".
				String end_path = "&spec_id=" + good.getSpec_id() + "&cart_id=" + good.getCart_id() + "&store_id=" + store_id + "&user_id=" + IDUtil.get_must_uid(context) + "&quantity=-1";
				Message msg = new Message();
				msg.what = 1;
				msg.obj = end_path;
				CartActivity.handler.sendMessage(msg);
			}
		});
		
		cart_tvNum.setText(good.getQuantity());
		
		cart_ivNum2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				good = list.get(position);
				
				// Same fragment as the minus button except the delta is the literal text "+1".
				String end_path = "&spec_id=" + good.getSpec_id() + "&cart_id=" + good.getCart_id() + "&store_id=" + store_id + "&user_id=" + IDUtil.get_must_uid(context) + "&quantity=+1";
				Message msg = new Message();
				msg.what = 1;
				msg.obj = end_path;
				CartActivity.handler.sendMessage(msg);
			}
		});
		
		//优惠券
		if(good.getThaw_rate() != null && good.getThaw_rate().length() > 0){
			cart_tvCoupon.setVisibility(View.VISIBLE);
			cart_tvCoupon.setText(good.getThaw_rate());
		} else {
			cart_tvCoupon.setVisibility(View.GONE);
		}
		
		cart_tvPrice.setText("￥" + good.getPrice());
		
		//是否选中
		if(good.getNow_check().equals("1")){
			cart_ivCross.setImageResource(R.drawable.cb_selected);
		} else {
			cart_ivCross.setImageResource(R.drawable.cb);
		}
		cart_ivCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				good = list.get(position);
				// The value sent is the opposite of the current state: Now_check "1" appends "2"
				// and shows cb, anything else appends "1" and shows cb_selected, e.g.
				// "&cart_id=9&store_id=12&user_id=34&nowcheck=2".
				String end_path = "&cart_id=" + good.getCart_id() + "&store_id=" + store_id + "&user_id=" + IDUtil.get_must_uid(context) + "&nowcheck=";
				if(list.get(position).getNow_check().equals("1")){
					end_path = end_path + "2";
					// Only the icon changes here; the next bind draws from whatever Now_check the
					// list then holds.
					cart_ivCross.setImageResource(R.drawable.cb);
				} else {
					end_path = end_path + "1";
					cart_ivCross.setImageResource(R.drawable.cb_selected);
				}
				Message msg = new Message();
				msg.what = 3;
				msg.obj = end_path;
				CartActivity.handler.sendMessage(msg);
			}
		});
		
		return view;
	}

}
