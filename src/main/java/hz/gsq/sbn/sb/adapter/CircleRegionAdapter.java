/*
 * Feeds a list of Region objects to a list view, showing each region's area name in the
 * item_lv_float_main row.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.domain.Region;

import java.util.List;

/**
 * 圈子筛选-区域列表Adapter: one row per region, so the row index is the list index.
 */
public class CircleRegionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Region> list;

	/**
	 * The list is kept by reference and must not be null, since getCount calls size on it; after
	 * changing it, notifyDataSetChanged must be called.
	 */
	public CircleRegionAdapter(Context context, List<Region> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no recycled row
		// can carry text from another region.
		convertView = inflater.inflate(R.layout.item_lv_float_main, null);
		TextView tvName = (TextView) convertView.findViewById(R.id.name);
		tvName.setText(list.get(position).getAreaName());
		return convertView;
	}

}
