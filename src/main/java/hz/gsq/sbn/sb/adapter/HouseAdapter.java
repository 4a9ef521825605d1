/*
 * Shows each House listing in an item_main_secondpet row: default image, house type, title, a line
 * joining rooms, area and estate name, a line with time and source, and the price. The distance
 * group is shown only while the static HouseActivity.isNear flag is true, following the same
 * metre/kilometre text rule as the other list adapters.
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
import hz.gsq.sbn.sb.activity.old.HouseActivity;
import hz.gsq.sbn.sb.domain.House;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class HouseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<House> list;
	/**
	 * Set to the listing currently being bound; each getView call replaces it.
	 */
	private House house;

	public HouseAdapter(Context context, List<House> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		
		house = list.get(position);
		
		View v = inflater.inflate(R.layout.item_main_secondpet, null);
		
		ImageView icon=(ImageView)v.findViewById(R.id.icon);
		TextView tvCate=(TextView)v.findViewById(R.id.category);
		TextView tvName=(TextView)v.findViewById(R.id.name);
		TextView tvSizeWhere=(TextView)v.findViewById(R.id.tvNew_supply);
		TextView tvTime_Region=(TextView)v.findViewById(R.id.tvTime_region);
		TextView tvPrice=(TextView)v.findViewById(R.id.tvPrice);
		LinearLayout llDistance=(LinearLayout)v.findViewById(R.id.ll_distance);
		TextView tvDistance=(TextView)v.findViewById(R.id.tvDistance);
		
		ShowCommon.loader(context, house.getDefault_image(), icon);
		tvCate.setText(house.getH_type());
		tvName.setText(house.getTitle());
		// Fields are joined with two spaces by string concatenation, so a null field prints as the
		// text "null".
		tvSizeWhere.setText(house.getHouse_rooms()+"  "+house.getArea()+"  "+house.getWantxiaoquname());
		tvTime_Region.setText(house.getTime()+"  "+house.getFromwhere());
		tvPrice.setText(house.getPrice());
		
		if(HouseActivity.isNear){
			if(house.getXy()==null){
				llDistance.setVisibility(View.GONE);
			}else{
				llDistance.setVisibility(View.VISIBLE);
				// A value below 1 km becomes whole metres, truncated, not rounded: "0.0456" gives
				// about 45.6 and then "45m". Other values keep their text with 公里 added. An empty
				// value leaves the text unset.
				if(house.getXy().contains(".")){
					String[] ds=house.getXy().split("\\.");
					if(ds[0].equals("0")){
						String distance=String.valueOf(Double.parseDouble(house.getXy())*1000);
						if(distance.contains(".")){
							// Cutting at the first dot drops the fraction, so 999.9 becomes "999"
							// rather than "1000".
							distance=distance.substring(0, distance.indexOf("."));
						}
						tvDistance.setText(distance+"m");
					}else{
						tvDistance.setText(house.getXy()+"公里");
					}
				}else if(house.getXy().length()>0){
					tvDistance.setText(house.getXy()+"公里");
				}
			}
		}else{
			// When isNear is false the distance group is hidden whatever Xy holds.
			llDistance.setVisibility(View.GONE);
		}
		
		return v;
	}

}
