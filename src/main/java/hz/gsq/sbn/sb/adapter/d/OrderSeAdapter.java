/*
 * Fills the nested goods list inside each OrderAdapter row, one row per good, showing name,
 * optional specification, quantity and unit price. It sets no click handling of its own;
 * OrderAdapter attaches the item click listener to the ListView.
 */
package hz.gsq.sbn.sb.adapter.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.domain.d.Order_Good;

import java.util.List;

public class OrderSeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Order_Good> list;
	private Order_Good good;

	public OrderSeAdapter(Context context, List<Order_Good> list) {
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
		good = list.get(position);
		convertView = inflater.inflate(R.layout.item_fast_order_twograde, null);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
		TextView tvNum = (TextView) convertView.findViewById(R.id.tvNum);
		TextView tvSinglePrice = (TextView) convertView.findViewById(R.id.tvSiglePrice);
		
		tvName.setText(good.getGoods_name());
		// The specification view is made GONE when absent or empty so it takes no space in the
		// row, and VISIBLE otherwise.
		if(good.getSpecification()!=null&&good.getSpecification().length()>0){
			tvSpec.setVisibility(View.VISIBLE);
			tvSpec.setText(good.getSpecification());
		}
		else{
			tvSpec.setVisibility(View.GONE);
		}
		// Quantity is shown as the raw string; the price gets a ￥ prefix with no decimal padding.
		tvNum.setText(good.getQuantity());
		tvSinglePrice.setText("￥" + good.getPrice());
		return convertView;
	}
}
