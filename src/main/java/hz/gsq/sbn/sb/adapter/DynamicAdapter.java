/*
 * Fills an item_main_dynamic row for each Dynamic post: author portrait, category, trimmed title
 * and description, region name and publish time. Each counter group (comments, views, likes,
 * forwards) is hidden when its count is the string "0" and otherwise shows the count text. The
 * distance group appears only while radio1 is the checked button in the static
 * DynamicActivity.radiogroup, and is hidden otherwise.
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
import hz.gsq.sbn.sb.activity.DynamicActivity;
import hz.gsq.sbn.sb.domain.Dynamic;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class DynamicAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Dynamic> list;
	/**
	 * Overwritten by each getView call with the post being bound.
	 */
	private Dynamic dynamic;

	public DynamicAdapter(Context context, List<Dynamic> list) {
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
		
		dynamic = list.get(position);
		
		// Every call inflates a new row; the view argument is not reused.
		View v = inflater.inflate(R.layout.item_main_dynamic, null);
		
		ImageView icon=(ImageView)v.findViewById(R.id.icon);
		TextView tvCate=(TextView)v.findViewById(R.id.category);
		TextView tvTitle=(TextView)v.findViewById(R.id.tvTitle);
		TextView tvDes=(TextView)v.findViewById(R.id.tvDes);
		TextView tvRegion=(TextView)v.findViewById(R.id.tvRegion);
		TextView tvTime=(TextView)v.findViewById(R.id.item_tvTime);
		LinearLayout llLeave=(LinearLayout)v.findViewById(R.id.ll_leave);
		TextView tvLeaveNum=(TextView)v.findViewById(R.id.tvLeaveNum);
		LinearLayout llScan=(LinearLayout)v.findViewById(R.id.ll_scan);
		TextView tvScanNum=(TextView)v.findViewById(R.id.tvScanNum);
		LinearLayout llAgree=(LinearLayout)v.findViewById(R.id.ll_agree);
		TextView tvAgreeNum=(TextView)v.findViewById(R.id.tvAgreeNum);
		LinearLayout llTransmit=(LinearLayout)v.findViewById(R.id.ll_transmit);
		TextView tvTransmitNum=(TextView)v.findViewById(R.id.tvTransmitNum);
		LinearLayout llDistance=(LinearLayout)v.findViewById(R.id.ll_distance);
		TextView tvDistance=(TextView)v.findViewById(R.id.tvDistance);
		
		ShowCommon.loader(context, dynamic.getPortrait(), icon);
		tvCate.setText(dynamic.getGcatename());
		// trim() is called on the getter results, so title and description must be non-null here.
		tvTitle.setText(dynamic.getTitle().trim());
		tvDes.setText(dynamic.getHot_description().trim());
		tvRegion.setText(dynamic.getCate_name());
		tvTime.setText(dynamic.getPublictime());
		
		// Counts are compared as strings, so only the exact text "0" hides the group; "00" or
		// "0.0" would still be shown as the count.
		if(dynamic.getComment_total().equals("0")){
			llLeave.setVisibility(View.GONE);
		}else{
			tvLeaveNum.setText(dynamic.getComment_total());
		}
		if(dynamic.getClick().equals("0")){
			llScan.setVisibility(View.GONE);
		}else{
			tvScanNum.setText(dynamic.getClick());
		}
		if(dynamic.getLaud().equals("0")){
			llAgree.setVisibility(View.GONE);
		}else{
			tvAgreeNum.setText(dynamic.getLaud());
		}
		// Only the forward count also hides on an empty string; the other three counters would
		// show an empty count in that case.
		if(dynamic.getTransfer_count().equals("0")||dynamic.getTransfer_count().equals("")){
			llTransmit.setVisibility(View.GONE);
		}else{
			tvTransmitNum.setText(dynamic.getTransfer_count());
		}
		// The checked button is read from the static radiogroup each time a row binds, so rows
		// bound after the user switches buttons follow the new choice.
		if(DynamicActivity.radiogroup.getCheckedRadioButtonId()==R.id.radio1){
			if(dynamic.getXy()==null){
				llDistance.setVisibility(View.GONE);
			}else{
				llDistance.setVisibility(View.VISIBLE);
				// This follows the same kilometre rule as the other lists: "0.5" shows "500m" and
				// "3.2" shows "3.2公里". A value with no "." shows in 公里; an empty one leaves the
				// text unset.
				if(dynamic.getXy().contains(".")){
					// split takes a regular expression, so the dot is escaped; ds[0] is the part
					// before the first dot, e.g. "12" for "12.7".
					String[] ds=dynamic.getXy().split("\\.");
					if(ds[0].equals("0")){
						String distance=String.valueOf(Double.parseDouble(dynamic.getXy())*1000);
						if(distance.contains(".")){
							distance=distance.substring(0, distance.indexOf("."));
						}
						tvDistance.setText(distance+"m");
					}else{
						tvDistance.setText(dynamic.getXy()+"公里");
					}
				}else if(dynamic.getXy().length()>0){
					tvDistance.setText(dynamic.getXy()+"公里");
				}
			}
		}else{
			// Unlike the store list, this branch hides the distance group explicitly whenever
			// radio1 is not checked.
			llDistance.setVisibility(View.GONE);
		}
		
		return v;
	}

}
