/*
 * Binds a list of MyWuye records to rows of a list view, inflating a fresh item_my_wuye row for
 * each position and filling its labelled text fields from that record. Each row's call icon opens
 * Dialog_CallComplex with that record's phone number, using the Context given at construction.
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
import hz.gsq.sbn.sb.dialog.Dialog_CallComplex;
import hz.gsq.sbn.sb.domain.MyWuye;

import java.util.List;

/**
 * 我的物业Adapter
 */
public class MyWuyeAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<MyWuye> list;
	/**
	 * Holds only the record from the latest getView call, because it is overwritten for every row
	 * drawn.
	 */
	private  MyWuye mWuye;
	public MyWuyeAdapter(Context context,List<MyWuye> list){
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.list=list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // A new row is inflated on every call and convertView is ignored, so no state from
		 // earlier rows carries over.
		 mWuye=list.get(position);
		View v=inflater.inflate(R.layout.item_my_wuye, null);
		
		TextView tvOtc=(TextView) v.findViewById(R.id.tvOtc);
		TextView tvStatus=(TextView) v.findViewById(R.id.tvStatus);
		TextView tvCate=(TextView) v.findViewById(R.id.tvCate);
		TextView tvContentTime=(TextView) v.findViewById(R.id.tvContentTime);
		TextView tvCompanyProject=(TextView) v.findViewById(R.id.tvCompanyProject);
		TextView tvServeTime=(TextView) v.findViewById(R.id.tvServeTime);
		ImageView ivCall=(ImageView) v.findViewById(R.id.ivCall);
			
		tvOtc.setText("单号:"+mWuye.getRepair_code());
		tvStatus.setText(mWuye.getStatus());
		tvCate.setText(mWuye.getServer_style());
		tvContentTime.setText("内容："+mWuye.getReasons()+" "+mWuye.getRegdtm());
		tvCompanyProject.setText("公司："+mWuye.getCompany()+"  项目："+mWuye.getProject());
		tvServeTime.setText("服务时间:"+mWuye.getServer_time());
		
		// The listener reads list.get(position) at click time instead of mWuye, because by then
		// mWuye holds whichever row was drawn last.
		ivCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog_CallComplex.show(context, list.get(position).getTel());
			}
		});		
		return v;
	}
	

}
