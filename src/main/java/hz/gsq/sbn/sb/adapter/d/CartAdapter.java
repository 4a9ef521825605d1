/*
 * Builds one list row per store in the shopping cart: the store header, delivery text, totals, and
 * a nested ListView of that store's goods backed by a fresh CartSeAdapter. The row's buttons never
 * change the list themselves. Delete posts a message with what=4 and a query fragment to the
 * static CartActivity.handler, so that handler must exist before any click. Submit opens
 * SubmitCartActivity with the store id under the extra "id". Every getView call inflates a new row
 * and ignores convertView.
 */
package hz.gsq.sbn.sb.adapter.d;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.SubmitCartActivity;
import hz.gsq.sbn.sb.domain.d.Cart_Good;
import hz.gsq.sbn.sb.domain.d.Cart_Store;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.Utils;

import java.util.List;

public class CartAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list are what later
	 * getView calls read.
	 */
	private List<Cart_Store> list;
	private List<Cart_Good> list_good;
	/**
	 * Overwritten on every getView call, so store and list_good only describe the row being bound
	 * at that moment; the click listeners re-read list.get(position) so they act on their own row.
	 */
	private Cart_Store store;
	
	public CartAdapter(Context context, List<Cart_Store> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw; an empty list gives no rows.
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
		
		// Inflating with a null parent means the item root's layout parameters are not applied by
		// the inflater.
		View view = inflater.inflate(R.layout.item_fast_cart, null);
		TextView cart_tvName = (TextView) view.findViewById(R.id.cart_tvName);
		TextView cart_tvTime = (TextView) view.findViewById(R.id.cart_tvTime);
		TextView cart_tvInfo = (TextView) view.findViewById(R.id.cart_tvInfo);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		TextView cart_tvTotalPrice = (TextView) view.findViewById(R.id.cart_tvTotalPrice);
		TextView cart_tvDkPrice = (TextView) view.findViewById(R.id.cart_tvDkPrice);
		Button cart_btnDel = (Button) view.findViewById(R.id.cart_btnDel);
		Button cart_btnSubmit = (Button) view.findViewById(R.id.cart_btnSubmit);
		
		//控件设置值
		cart_tvName.setText(store.getName());
		
		// Only a Dtod of exactly "0" hides time and info, and INVISIBLE keeps their space; null or
		// any other value shows them, e.g. Pssj "30min", Zdxf "20", Wsfy "5" become "30min  20
		// 5".
		if(store.getDtod() != null && store.getDtod().equals("0")){
			cart_tvTime.setVisibility(View.INVISIBLE);
			cart_tvInfo.setVisibility(View.INVISIBLE);
		} else {
			cart_tvTime.setVisibility(View.VISIBLE);
			cart_tvTime.setText(store.getYysj());
			cart_tvInfo.setVisibility(View.VISIBLE);
			cart_tvInfo.setText(store.getPssj() + "  " + store.getZdxf() + "  " + store.getWsfy());
		}
		
		// Both amounts go through Utils.priceFormat and get a ￥ prefix.
		cart_tvTotalPrice.setText("￥" + Utils.priceFormat(store.getAmount()));
		cart_tvDkPrice.setText("￥" + Utils.priceFormat(store.getWuye_h()));
		
		//点击删除
		cart_btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String store_id = list.get(position).getId();
				// Query fragment that starts with "&", e.g. store id 12 and user id 34 give
				// "&store_id=12&user_id=34".
				String end_path = "&store_id=" + store_id + "&user_id=" + IDUtil.get_must_uid(context);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = end_path;
				// sendMessage only queues the message; the handler's looper runs the delete later.
				CartActivity.handler.sendMessage(msg);
			}
		});
		
		//点击结算
		cart_btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String store_id = list.get(position).getId();
				Intent intent = new Intent(context, SubmitCartActivity.class);
				intent.putExtra("id", store_id);
				
				context.startActivity(intent);
			}
		});

		// The store id goes to the child adapter so each of its messages names this store.
		listview.setAdapter(new CartSeAdapter(context, store.getId(), list_good));
		
		return view;
	}

}
