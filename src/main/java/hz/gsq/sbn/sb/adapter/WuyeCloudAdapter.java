/*
 * Binds a list of Wuye records to list rows, copying four of each record's values into the row's
 * TextViews. The position doubles as the item id. The list is held by reference and read on every
 * call, so edits to it appear only after the owner calls notifyDataSetChanged.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.domain.Wuye;

import java.util.List;

/**
 * 物业云Adapter: project and company on the left, request count and latest time in the middle.
 */
public class WuyeCloudAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Wuye> list;

	public WuyeCloudAdapter(Context context, List<Wuye> list) {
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
		Wuye wuye = list.get(position);
		// A new row is inflated on each call rather than reusing convertView, so the four
		// findViewById lookups run every time.
		convertView = inflater.inflate(R.layout.item_lv_wuye, null);
		TextView tvName = (TextView) convertView.findViewById(R.id.name);
		TextView tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
		TextView tvNum = (TextView) convertView.findViewById(R.id.tvNum);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		tvName.setText(wuye.getName());
		tvCompany.setText(wuye.getCompany());
		// The count is text, so "次" is appended by string concatenation: "12" shows as "12次", and
		// a null count shows as "null次".
		tvNum.setText(wuye.getCount() + "次");
		tvTime.setText(wuye.getTime());
		return convertView;
	}

}
