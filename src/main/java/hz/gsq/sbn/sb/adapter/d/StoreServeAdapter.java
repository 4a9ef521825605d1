/*
 * Binds a list of StoreServe records to rows that show name, address, distance and an hours line,
 * plus a call icon. getView inflates a fresh row on every call and fills it from
 * list.get(position). Tapping the icon first reports the call through ShowCommon.controlTelCount
 * with the record id appended to the request, then opens Dialog_CallSimple with the record's name
 * and telephone.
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
import hz.gsq.sbn.sb.dialog.Dialog_CallSimple;
import hz.gsq.sbn.sb.domain.d.StoreServe;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class StoreServeAdapter extends BaseAdapter {

	private List<StoreServe> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Overwritten by every getView call, so it only holds the record of the row being built; the
	 * click listener reads list.get(position) instead, which stays tied to its own row.
	 */
	private StoreServe store;

	public StoreServeAdapter(Context context, List<StoreServe> list) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		store = list.get(position);
		View view = inflater.inflate(R.layout.item_fast_store_serve, null);
		TextView tvName = (TextView) view.findViewById(R.id.item_ss_tvName);
		ImageView ivCall = (ImageView) view.findViewById(R.id.item_ss_ivCallNow);
		TextView tvAddress = (TextView) view.findViewById(R.id.item_ss_tvAddress);
		TextView tvDistance = (TextView) view.findViewById(R.id.item_ss_tvDistance);
		TextView tvTime = (TextView) view.findViewById(R.id.item_ss_tvTime);

		tvName.setText(store.getName());
		// A tel that is null or only whitespace hides the call icon, and no listener is attached.
		if (list.get(position).getTel() != null && list.get(position).getTel().trim().length() > 0) {
			ivCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = list.get(position).getId();
					ShowCommon.controlTelCount(context, PathUtil.control_telcount + "&id=" + id);
					Dialog_CallSimple.show(context, list.get(position).getName(), "电话", list.get(position).getTel(), "",
							"");
				}
			});
		} else {
			ivCall.setVisibility(View.GONE);
		}

		if (list.get(position).getAddress() != null && list.get(position).getAddress().trim().length() > 0) {
			tvAddress.setText(store.getAddress());
		} else {
			tvAddress.setVisibility(View.GONE);
		}
		// Distance is the raw Xy value with "km" appended, so "1.2" shows as "1.2km"; no rounding
		// or unit conversion happens here.
		tvDistance.setText(store.getXy() + "km");

		if (store.getRemark() != null && store.getRemark().length() > 0) {
			tvTime.setText("营业时间:" + store.getRemark());
		} else {
			// The hours line is left visible but empty when the remark is null or empty, unlike
			// the address line above, which is hidden.
			tvTime.setText("");
		}

		return view;
	}

}
