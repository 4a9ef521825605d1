/*
 * Supplies a fixed array of drawable resource ids to a Gallery-style widget and shows each id as
 * one ImageView. The count, the item and the id all come straight from the array index.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hz.gsq.sbn.sb.R;

/**
 * 还没有图片时, Gallery里显示的默认图
 */
public class EmptyImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Integer[] images;

	public EmptyImageAdapter(Context context, Integer[] images) {
		this.inflater = LayoutInflater.from(context);
		this.images = images;
	}

	public int getCount() {
		return images.length;
	}

	public Object getItem(int position) {
		return images[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates include_item_icon anew on every call and casts its root to ImageView, so that
	 * layout's root must be an ImageView.
	 */
	public View getView(int position, View view, ViewGroup viewGroup) {
		ImageView iv = (ImageView) inflater.inflate(R.layout.include_item_icon, null);
		iv.setImageResource(images[position]);
		return iv;
	}
}
