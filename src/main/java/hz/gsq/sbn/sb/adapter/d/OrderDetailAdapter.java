/*
 * Shows the goods of one order as detail rows. Each row has an image loaded through
 * ShowCommon.loader, the name, an optional specification, a price line and the value from
 * getWuye_h. The price line pairs unit price and quantity with the result of Utils.priceMul on the
 * same two strings.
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
import hz.gsq.sbn.sb.domain.d.OrderDetail_Good;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.util.List;

/**
 * 订单详情适配器,显示订单中的商品条目
 */
public class OrderDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<OrderDetail_Good> list;
	private OrderDetail_Good good;

	public OrderDetailAdapter(Context context, List<OrderDetail_Good> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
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
		convertView = inflater.inflate(R.layout.item_fast_order_detail, null);
		ImageView icon=(ImageView) convertView.findViewById(R.id.icon);
		TextView tvName=(TextView) convertView.findViewById(R.id.tvName);
		TextView tvSpec=(TextView) convertView.findViewById(R.id.tvSpec);
		TextView tvPrice=(TextView) convertView.findViewById(R.id.tvPrice);
		TextView tvDk=(TextView) convertView.findViewById(R.id.tvDk);
		
		ShowCommon.loader(context, good.getGoods_image(),icon);
		tvName.setText(good.getGoods_name());
		// An absent or empty specification sets the field to "" so the view shows nothing.
		if(good.getSpecification()!=null&&good.getSpecification().length()>0)
			tvSpec.setText(good.getSpecification());
		else
			tvSpec.setText("");
		String sp=good.getPrice(),num=good.getQuantity();
		// For price "2.5" and quantity "3" the text reads "2.5*3=" followed by
		// Utils.priceMul("2.5", "3") and the 元 suffix.
		tvPrice.setText(sp+"*"+num+"="+Utils.priceMul(sp, num)+"元");
		tvDk.setText(good.getWuye_h());
		return convertView;
	}
}
