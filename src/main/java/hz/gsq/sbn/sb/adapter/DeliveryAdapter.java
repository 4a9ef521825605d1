/*
 * Binds each Stores entry to a freshly inflated item_main_delivery row: logo, category, name, a
 * stopped-trading icon, view count, and region plus address. Tapping the call icon first reports
 * the store id to the tel-count path through ShowCommon.controlTelCount, then opens
 * Dialog_CallSimple with the store's two phone numbers. The distance badge is filled only while
 * the static DeliveryActivity.btn_a flag is true, using the kilometre-to-metre text rule described
 * below.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.DeliveryActivity;
import hz.gsq.sbn.sb.dialog.Dialog_CallSimple;
import hz.gsq.sbn.sb.domain.Stores;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class DeliveryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Stores> list;
	/**
	 * Holds whichever store the most recent getView call bound; it changes with every row, so the
	 * click handler reads list.get(position) instead.
	 */
	private Stores stores;

	public DeliveryAdapter(Context context, List<Stores> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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

	public View getView(final int position, View view, ViewGroup paarent) {
		stores = list.get(position);
		// A new row is inflated on every call and the passed-in view is never reused, so each row
		// is built from scratch.
		View v = inflater.inflate(R.layout.item_main_delivery, null);
		ImageView ivIcon=(ImageView) v.findViewById(R.id.icon);
		TextView tvCate=(TextView) v.findViewById(R.id.category);
		TextView tvName=(TextView) v.findViewById(R.id.name);
		ImageView ivIsRunning=(ImageView) v.findViewById(R.id.iv_isRunning);
		TextView tvCareNum=(TextView) v.findViewById(R.id.tv_careNum);
		TextView tvArea=(TextView) v.findViewById(R.id.area);
		final ImageView iv_call=(ImageView) v.findViewById(R.id.iv_call);
		
		RelativeLayout rl_distance=(RelativeLayout)v.findViewById(R.id.circle_item_rlDistance);
		TextView tv_distance=(TextView)v.findViewById(R.id.tv_distance);
		
		
		ShowCommon.loader(context, stores.getLogo(), ivIcon);
		tvCate.setText(stores.getCategory());
		tvName.setText(stores.getName());
		// getTrade_true must hold an integer string or parseInt throws; 0 swaps in the
		// running_stop image, and any other value keeps the layout's default icon.
		int is_running=Integer.parseInt(stores.getTrade_true());
		if (is_running==0) {
			ivIsRunning.setImageResource(R.drawable.running_stop);
		}
		tvCareNum.setText(stores.getView_num());
		tvArea.setText(stores.getRegion()+" "+stores.getAddress());
		
		
		iv_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String id=list.get(position).getId();
				//获取当前服务者的ID,向后台返回一个接收号
				ShowCommon.controlTelCount(context, PathUtil.control_telcount+"&id="+id);
				// Both numbers share the label 电话, and the dialog title is the store name.
				final String title = list.get(position).getName();
				final String tel = list.get(position).getTel();
				final String serviceTel = list.get(position).getService_tel();
				final String label = "电话";
				Dialog_CallSimple.show(context, title, label, tel, label, serviceTel);
			}
		});
		// When btn_a is false the distance layout keeps its layout default; when it is true, a
		// null Xy hides it.
		if(DeliveryActivity.btn_a){
			if(stores.getXy()==null){
				rl_distance.setVisibility(View.GONE);
			}else{
				rl_distance.setVisibility(View.VISIBLE);
				String d=stores.getXy();
				System.out.println(d);
				// Xy is treated as kilometres. A value below 1 is shown as truncated metres:
				// "0.1234" gives 123.4 and then "123m". "2.5" stays "2.5公里", and a
				// value with no "." too: "3" gives "3公里". An empty value sets no text.
				if(stores.getXy().contains(".")){
					String[] ds=stores.getXy().split("\\.");
					if(ds[0].equals("0")){
						// Only integer part "0" reaches here, so the product is below 1000; for
						// "0.25" it is 250.0, and the cut below leaves "250".
						String distance=String.valueOf(Double.parseDouble(stores.getXy())*1000);
						if(distance.contains(".")){
							distance=distance.substring(0, distance.indexOf("."));
						}
						tv_distance.setText(distance+"m");
					}else{
						tv_distance.setText(stores.getXy()+"公里");
					}
				}else if(stores.getXy().length()>0){
					tv_distance.setText(stores.getXy()+"公里");
				}
			}
		}
		return v;
	}

}
