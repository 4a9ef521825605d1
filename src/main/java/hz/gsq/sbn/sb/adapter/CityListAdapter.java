/*
 * Shows a mixed list of letter headers and city names, taken from maps keyed "name", and picks the
 * row layout for each entry as it is drawn.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;

import java.util.List;
import java.util.Map;

/**
 * 城市列表Adapter: a "name" starting with "#" or one character long is a letter header, any other is a
 * city row.
 */
public class CityListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public CityListAdapter(Context context, List<Map<String, String>> list) {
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
		// Each map must hold a "name" entry, because startsWith is called on it directly.
		String name = list.get(position).get("name");
		// Examples: "#" and "A" become gray headers, and a two-character city becomes a city row.
		// A city whose name is one character long would also be drawn as a header.
		if (name.startsWith("#") || name.length() == 1) {
			// Each call inflates a fresh row, because the two kinds of entry use different layouts
			// and convertView is not reused.
			convertView = inflater.inflate(R.layout.item_my_gray, null);
			TextView tvKey = (TextView) convertView.findViewById(R.id.sys_tvKey);
			tvKey.setText(name);
		} else {
			convertView = inflater.inflate(R.layout.item_lv_citylist, null);
			TextView tvName = (TextView) convertView.findViewById(R.id.name);
			tvName.setText(name);
		}
		return convertView;
	}

}
