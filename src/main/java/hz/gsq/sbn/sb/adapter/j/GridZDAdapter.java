/*
 * Shows strings as text cells in a grid and paints exactly one index as the highlighted cell. The
 * selection is fixed when the adapter is built; the class has no setter, so moving the highlight
 * means building a new adapter.
 */
package hz.gsq.sbn.sb.adapter.j;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;

import java.util.List;

/**
 * 规格格子: 每项一个文字格, 第selected项高亮. 格子本身不可点击, 点击交给GridView的OnItemClickListener
 */
public class GridZDAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * Zero-based index of the highlighted cell; a value outside 0..size-1, such as -1, leaves
	 * every cell gray.
	 */
	private int selected;

	public GridZDAdapter(Context context, String flag, int selected, List<String> list) {
		inflater = LayoutInflater.from(context);
		this.selected = selected;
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
		View view = inflater.inflate(R.layout.item_cate_text, null);
		TextView tv = (TextView) view.findViewById(R.id.item_cate_tv);
		tv.setText(list.get(position));
		// Both branches set the background and the text color, so every cell gets a definite
		// style; with selected = 2 and four items, only the third cell turns red.
		if (position == selected) {
			tv.setBackgroundResource(R.color.divide_red);
			tv.setTextColor(Color.WHITE);
		} else {
			tv.setBackgroundResource(R.color.light_gray);
			tv.setTextColor(Color.BLACK);
		}
		return view;
	}

}
