/*
 * Lists phone-directory entries with a name, tag labels chosen by Classes, an address, a click
 * count and a call icon. Tapping the call icon first reports the tap through
 * ShowCommon.controlTelCount using PathUtil.control_telcount and the entry id. It then packs the
 * name and up to four phone and remark pairs into one "@@"-separated string for
 * Dialog_CallComplex.show. Rows are inflated fresh on each bind.
 */
package hz.gsq.sbn.sb.adapter.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.dialog.Dialog_CallComplex;
import hz.gsq.sbn.sb.domain.d.CommonTel;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class CommonTelAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CommonTel> list;
	/**
	 * Holds only the entry being bound; the call listener reads list.get(position) instead.
	 */
	private CommonTel ct;
	
	public CommonTelAdapter(Context context, List<CommonTel> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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
		ct = list.get(position);

		View view = inflater.inflate(R.layout.item_common_tel, null);
		TextView tvName = (TextView) view.findViewById(R.id.item_common_tel_tvName);
		TextView tvTag0 = (TextView) view.findViewById(R.id.item_common_tel_tvTag0);
		TextView tvTag2 = (TextView) view.findViewById(R.id.item_common_tel_tvTag2);
		TextView tvAddr = (TextView) view.findViewById(R.id.item_common_tel_tvAddr);
		ImageView ivCall = (ImageView) view.findViewById(R.id.item_common_tel_ivCall);
		TextView tvCount = (TextView) view.findViewById(R.id.item_common_tel_tvCount);

		tvName.setText(ct.getName());
		
		//初始化tag
		String classes = ct.getClasses() == null ? null : ct.getClasses().trim();
		if(classes != null && classes.length() > 0){
			if(classes.equals("验证")){
				tvTag0.setVisibility(View.VISIBLE);
				tvTag2.setVisibility(View.GONE);
			} else if(classes.equals("官方")){
				tvTag2.setVisibility(View.VISIBLE);
				tvTag0.setVisibility(View.GONE);
			} else {
				tvTag0.setVisibility(View.VISIBLE);
				tvTag2.setVisibility(View.VISIBLE);
			}
		} else {
			tvTag0.setVisibility(View.GONE);
			tvTag2.setVisibility(View.GONE);
		}
		
		tvAddr.setText(ct.getAddress());
		
		// Only the first phone decides the icon, so an entry with just Phone2 gets no call icon
		// and no listener.
		if(ct.getPhone() == null || ct.getPhone().length() <= 0){
			ivCall.setVisibility(View.GONE);
		} else {
			ivCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id = list.get(position).getId();
					// The tap count is reported before the dialog text is built.
					String end_path = PathUtil.control_telcount + "&id=" + id;
					ShowCommon.controlTelCount(context, end_path);

					String phone1 = list.get(position).getPhone();
					String phone2 = list.get(position).getPhone2();
					String phone3  = list.get(position).getPhone3();
					String phone4 = list.get(position).getPhone4();
					String remark1 = list.get(position).getRemark();
					String remark2 = list.get(position).getRemark2();
					String remark3 = list.get(position).getRemark3();
					String remark4 = list.get(position).getRemark4();

					StringBuffer sb = new StringBuffer();
					// Starts with the name and a fixed "@@1234" segment. Phone1 and its remark
					// always follow, and a null remark appends the text "null". Example: name "A",
					// phone1 "111", remark1 "x", phone3 "333", remark3 "z" give
					// "A@@1234@@111@@x@@333@@z".
					sb.append(list.get(position).getName() + "@@1234");
					sb.append("@@" + phone1 + "@@" + remark1);
					// Phones 2 to 4 are added only when non-empty, and each keeps its own remark
					// in the same order.
					if (phone2 != null && phone2.length() > 0) {
						sb.append("@@" + phone2 + "@@" + remark2);
					}
					if (phone3 != null && phone3.length() > 0) {
						sb.append("@@" + phone3 + "@@" + remark3);
					}
					if (phone4 != null && phone4.length() > 0) {
						sb.append("@@" + phone4 + "@@" + remark4);
					}

					Dialog_CallComplex.show(context, sb.toString());
				}
			});
		}

		// The click count is followed by "次", and a null count prints "null次".
		tvCount.setText(ct.getClick_times() + "次");
		
		return view;
	}
}
