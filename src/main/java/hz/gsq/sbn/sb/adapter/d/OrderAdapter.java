/*
 * Builds one row per order, each containing a nested ListView of its goods backed by
 * OrderSeAdapter. The flag passed in decides the header text and the detail screen. "my_order"
 * shows the store name and order number and opens OrderDetailActivity. "store_order" shows the
 * order number and buyer and opens BusinessOrderDetailActivity. Tapping a nested goods row opens
 * GoodDetailActivity with that good's id, and the comment button opens OrderCommentActivity with
 * the order id.
 */
package hz.gsq.sbn.sb.adapter.d;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.business.BusinessOrderDetailActivity;
import hz.gsq.sbn.sb.activity.fast.OrderActivity;
import hz.gsq.sbn.sb.activity.fast.OrderCommentActivity;
import hz.gsq.sbn.sb.activity.fast.OrderDetailActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.domain.d.Order_Good;
import hz.gsq.sbn.sb.domain.d.Order_Store;

import java.util.List;

/**
 * 订单列表适配器，区分我的订单和店铺订单；我的订单在选中第四个标签时显示评价按钮
 */
public class OrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Order_Store store;
	private List<Order_Good> list_good;
	private List<Order_Store> list;
	/**
	 * Compared with equals in getView and in the look listener, so it must not be null.
	 */
	private String flag;
	/**
	 * Shared by the comment and look listeners of all rows rather than local to one click.
	 */
	Intent intent;

	public OrderAdapter(Context context, List<Order_Store> list, String flag) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.flag = flag;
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
		store = list.get(position);
		list_good = store.getList_good();
		convertView = inflater.inflate(R.layout.item_fast_order, null);
		TextView tvName = (TextView) convertView.findViewById(R.id.order_tvName);
		TextView tvNo = (TextView) convertView.findViewById(R.id.order_tvNo);
		ListView listView = (ListView) convertView.findViewById(R.id.listview);
		TextView tvTotal = (TextView) convertView.findViewById(R.id.order_tvTotalPrice);
		Button btnComment = (Button) convertView.findViewById(R.id.order_btnComment);
		Button btnLook = (Button) convertView.findViewById(R.id.order_btnLook);
		TextView tvUpTime = (TextView) convertView.findViewById(R.id.order_tvUpTime);
		TextView tvStatus = (TextView) convertView.findViewById(R.id.order_tvStatus);

		if (flag.equals("my_order")) {
			tvName.setText(store.getStore_name());
			tvNo.setText("订单号:" + store.getOrder_sn());
			// Reads the checked tab from the static radiogroup in OrderActivity, so that
			// radiogroup must already be set when this list is drawn.
			if (OrderActivity.radiogroup.getCheckedRadioButtonId() == R.id.tab_radio4) {
				btnComment.setVisibility(View.VISIBLE);
			} else {
				btnComment.setVisibility(View.GONE);
			}
		} else if (flag.equals("store_order")) {
			// For store orders the two header fields swap roles: the name field holds the order
			// number, and the number field shows the buyer, taken from getStore_name.
			tvName.setText("订单号:" + store.getOrder_sn());
			tvNo.setText("买家:" + store.getStore_name());
			btnComment.setVisibility(View.GONE);
		}
		tvTotal.setText("￥" + store.getOrder_amount());
		tvUpTime.setText("下单时间:" + store.getAdd_time());
		tvStatus.setText("订单状态:" + store.getStatus());

		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the order from the list at click time instead of the store field, which by
				// then holds whichever row was drawn last.
				String order_id = list.get(position).getOrder_id();
				intent = new Intent(context, OrderCommentActivity.class);
				intent.putExtra("order_id", order_id);
				context.startActivity(intent);
			}
		});
		btnLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String order_id = list.get(position).getOrder_id();
				if (flag.equals("my_order")) {
					intent = new Intent(context, OrderDetailActivity.class);
				} else if (flag.equals("store_order")) {
					intent = new Intent(context, BusinessOrderDetailActivity.class);
				}
				intent.putExtra("order_id", order_id);
				// REORDER_TO_FRONT brings an existing instance of the detail activity forward
				// instead of stacking a new one; the comment screen is started without it.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});
		// A new inner adapter is made for each row from that order's own goods list.
		OrderSeAdapter adapter = new OrderSeAdapter(context, list_good);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(context, GoodDetailActivity.class);
				// Both indices are resolved at click time: position picks the order and pos picks
				// the good inside it.
				intent.putExtra("good_id", list.get(position).getList_good().get(pos).getGoods_id());
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
