/*
 * Fills a floating list with plain strings and picks the row layout by the simple class name of
 * the Context. For LocalPartActivity, GoodList_CircleActivity and GoodListActivity it uses
 * item_lv_float_local and tints the row at pos light gray. Any other host gets item_lv_float_main
 * with no highlight.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;

/**
 * 浮动列表Adapter
 */
public class SimpleAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;	
	private String[] array;
	/**
	 * Index of the row to highlight. A value outside 0 to array.length-1, such as -1, highlights
	 * nothing.
	 */
	private int pos;
	
	public SimpleAdapter(Context context,String[] array,int pos){
		this.inflater=LayoutInflater.from(context);
		this.array=array;
		this.context=context;
		this.pos=pos;
	}
	@Override
	public int getCount() {
		return array.length;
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
		String name=array[position];
		// The match is on the class-name string, so renaming one of these activities moves it to
		// the main layout.
		String who=context.getClass().getSimpleName();
		if(who.equals("LocalPartActivity")||who.equals("GoodList_CircleActivity")||who.equals("GoodListActivity")){
			convertView=inflater.inflate(R.layout.item_lv_float_local, null);
			TextView tvName=(TextView) convertView.findViewById(R.id.name);			
			tvName.setText(name);
			if(pos==position)
				convertView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
		  
		}else{
			convertView=inflater.inflate(R.layout.item_lv_float_main, null);
			TextView tvName=(TextView) convertView.findViewById(R.id.name);
			tvName.setText(name);
		}	
		return convertView;
	}

}
