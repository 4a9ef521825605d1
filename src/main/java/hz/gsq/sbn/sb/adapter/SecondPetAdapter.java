/*
 * Turns SecondPet records into item_main_secondpet rows, loading each image through
 * ShowCommon.loader and joining condition, supply, time, region and price into text. The distance
 * strip appears only while the static SecondPetActivity.isNear flag is true and the record's xy
 * value is not null; otherwise it is hidden.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.old.SecondPetActivity;
import hz.gsq.sbn.sb.domain.SecondPet;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class SecondPetAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Overwritten with the current record on every getView call.
	 */
	private SecondPet sp;
	private List<SecondPet> list;
	public SecondPetAdapter(Context context,List<SecondPet> list){
		this.inflater=LayoutInflater.from(context);
		this.list=list;
		this.context=context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		sp=list.get(position);
		View v=inflater.inflate(R.layout.item_main_secondpet, null);
		ImageView icon=(ImageView) v.findViewById(R.id.icon);
		TextView tvCate=(TextView) v.findViewById(R.id.category);
		TextView tvName=(TextView) v.findViewById(R.id.name);
		TextView tvNew_supply=(TextView) v.findViewById(R.id.tvNew_supply);
		TextView tvTime_region=(TextView) v.findViewById(R.id.tvTime_region);
		TextView tvPrice=(TextView) v.findViewById(R.id.tvPrice);
		LinearLayout llDistance=(LinearLayout) v.findViewById(R.id.ll_distance);
		TextView tvDistance=(TextView) v.findViewById(R.id.tvDistance);
		
		ShowCommon.loader(context, sp.getDefault_image(), icon);
		tvCate.setText(sp.getCate());
		tvName.setText(sp.getTitle());
		// An empty condition drops the leading text, so condition "" with supply "X" shows "[X]"
		// rather than " [X]".
		if(sp.getOldNew().length()>0)
			tvNew_supply.setText(sp.getOldNew()+" ["+sp.getSupply()+"]");
		else
			tvNew_supply.setText("["+sp.getSupply()+"]");
		tvTime_region.setText(sp.getTime()+"  "+sp.getFromwhere());
		tvPrice.setText("￥"+sp.getPrice());
		//距离
		if(SecondPetActivity.isNear){
			if(sp.getXy()==null){
				llDistance.setVisibility(View.GONE);
			}else{
				llDistance.setVisibility(View.VISIBLE);
				// Values without a '.' show in 公里; an empty value never sets tvDistance, so it
				// shows the layout's own text.
				if(sp.getXy().contains(".")){
					// A whole part of "0" means under 1 km. For example, "0.5" gives 0.5*1000 =
					// 500.0, the text from '.' onward is cut to leave "500", and the row shows
					// "500m". A value such as "2.3" shows "2.3公里" instead.
					if(sp.getXy().split("\\.")[0].equals("0")){//小于1km
						String dis=Double.parseDouble(sp.getXy())*1000+"";
						if(dis.contains(".")){
							dis=dis.substring(0, dis.indexOf("."));
						}
						tvDistance.setText(dis+"m");
					}
					else
						tvDistance.setText(sp.getXy()+"公里");
				}else if(sp.getXy().length()>0)
					tvDistance.setText(sp.getXy()+"公里");
			}
		}else
			llDistance.setVisibility(View.GONE);

		return v;
	}

}
