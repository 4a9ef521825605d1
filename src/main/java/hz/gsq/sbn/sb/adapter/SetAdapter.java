/*
 * Draws a fixed settings menu from the parallel arrays ArrayData.set_name and ArrayData.set_icon.
 * The length of name sets the row count, so icon needs at least as many entries. An icon of -1
 * hides that row's icon, and a name of "space" swaps the row for a disabled item_my_space spacer.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.data.ArrayData;

public class SetAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private String[] name=ArrayData.set_name;
	private Integer[] icon=ArrayData.set_icon;
	
	public SetAdapter(Context context){
		this.inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return name.length;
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
		convertView = inflater.inflate(R.layout.item_my_set,
				null);
		ImageView ivIcon=(ImageView) convertView.findViewById(R.id.set_mid_icon);
		TextView tvName=(TextView) convertView.findViewById(R.id.set_mid_name);
		ImageView ivLine=(ImageView) convertView.findViewById(R.id.set_mid_line);	
		
		if(icon[position]!=-1)
			ivIcon.setImageResource(icon[position]);
		else
			ivIcon.setVisibility(View.GONE);
		
		// The spacer replaces the row inflated above, so that row's text, icon and divider
		// settings are not part of what is returned.
		if(name[position].equals("space")){
			convertView = inflater.inflate(R.layout.item_my_space,
					null);
			convertView.setEnabled(false);
		}else
			tvName.setText(name[position]);
		// Rows 5 and 11 have their divider line hidden.
		if(position==5||position==11)
			ivLine.setVisibility(View.GONE);	
		
		return convertView;
	}

}
