/*
 * Builds one row per saved address, with a default-address checkbox, a one-line address summary,
 * and edit and delete buttons. The checkbox and delete taps don't act here. Each posts a Message
 * to MyAddressActivity.handler carrying a query fragment with the user id and address id, using
 * what 1 for the checkbox and 3 for delete. The edit tap records the address id in the static
 * addr_id and opens AddAddressActivity with flag "edit".
 */
package hz.gsq.sbn.sb.adapter.d;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.AddAddressActivity;
import hz.gsq.sbn.sb.activity.fast.MyAddressActivity;
import hz.gsq.sbn.sb.domain.d.MyAddress;
import hz.gsq.sbn.sb.util.IDUtil;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MyAddress> list;
	/**
	 * Overwritten on each getView call, so the click listeners read list.get(position) instead of
	 * this field.
	 */
	private MyAddress address;
	/**
	 * Id of the row whose edit button was last tapped; public and static so it can be read without
	 * a reference to this adapter.
	 */
	public static String addr_id = "";

	public MyAddressAdapter(Context context, List<MyAddress> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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

	/**
	 * Each call inflates a new row rather than reusing convertView, so every row gets listeners
	 * bound to its own position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		address = list.get(position);
		convertView = inflater.inflate(R.layout.item_fast_my_address, null);
		ImageView ivBox = (ImageView) convertView.findViewById(R.id.item_ivBox);
		TextView tvEdit = (TextView) convertView.findViewById(R.id.item_tvEdit);
		TextView tvDel = (TextView) convertView.findViewById(R.id.item_tvDel);
		TextView tvAddress = (TextView) convertView.findViewById(R.id.item_tvAddress);

		// is_default is matched against "1" with equals, so it must not be null.
		if (address.getIs_default().equals("1"))// 是默认地址
			ivBox.setBackgroundResource(R.drawable.cb_selected);
		else
			// 不是默认地址
			ivBox.setBackgroundResource(R.drawable.cb);
		// Joins region, street address, consignee and one phone number. The mobile number is used
		// when non-empty, otherwise the landline; for example an empty mobile and landline "88"
		// make the text end in "  88".
		String tv = address.getRegion_name() + " " + address.getAddr() + "  " + address.getConsignee() + "  ";
		if (address.getPhone_mob() != null && address.getPhone_mob().length() > 0)
			tv += address.getPhone_mob();
		else
			tv += address.getPhone_tel();
		tvAddress.setText(tv);

		ivBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For user id 7 and address id 12 this builds "&user_id=7&addr_id=12"; the delete
				// listener builds the same string and differs only in what.
				String end_path = "&user_id=" + IDUtil.get_uid(context) + "&addr_id=" + list.get(position).getAddr_id();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = end_path;
				MyAddressActivity.handler.sendMessage(msg);
			}
		});
		tvEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAddress ad = list.get(position);
				addr_id = ad.getAddr_id();
				Intent intent = new Intent(context, AddAddressActivity.class);
				intent.putExtra("flag", "edit");
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});

		tvDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String end_path = "&user_id=" + IDUtil.get_uid(context) + "&addr_id=" + list.get(position).getAddr_id();
				Message msg = new Message();
				msg.what = 3;
				msg.obj = end_path;
				MyAddressActivity.handler.sendMessage(msg);

			}
		});
		return convertView;
	}

}
