/*
 * Builds rows for a home menu from maps with the keys keyword, text, content, count and, for phone
 * rows, tel. keyword picks the icon through iconFill and chooses the right-hand panel: "wuye" and
 * "tel" rows show a call button with a call count, and all other rows show a plain count. Tapping
 * call first sends a counting request, then opens the call dialog with the full tel value.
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
import hz.gsq.sbn.sb.dialog.Dialog_CallComplex;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;
import java.util.Map;

public class CircleHomeAdapter extends BaseAdapter {

	
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	/**
	 * Map of the row built last; the call listener reads list.get(position) instead, because later
	 * rows overwrite this field.
	 */
	private Map<String, String> map;
	
	public CircleHomeAdapter(Context context, List<Map<String, String>> lists) {
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.list = lists;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// The adapter exposes no item objects: getItem gives null and getItemId gives 0 for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		map = list.get(position);
		
		// Inflates a fresh row on each call, so each call listener belongs to a single row.
		convertView = inflater.inflate(R.layout.item_circle_home, null);

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.item_circle_home_icon);
		
		TextView tvName = (TextView) convertView.findViewById(R.id.item_circle_home_name);
		TextView tvInfo = (TextView) convertView.findViewById(R.id.item_circle_home_info);
		
		RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.item_circle_home_right_rlFront);
		TextView tvCount = (TextView) convertView.findViewById(R.id.item_circle_home_tvCount);
		
		RelativeLayout rl_tel = (RelativeLayout) convertView.findViewById(R.id.item_circle_home_right_rlTel);
		ImageView ivCall = (ImageView) convertView.findViewById(R.id.item_circle_home_ivCall);
		TextView tv_telCount = (TextView) convertView.findViewById(R.id.item_circle_home_tvTelCount);
		
		// keyword must be present in every map, since equals is called on it.
		String flag = map.get("keyword");
		
		iconFill(ivIcon, flag);
		
		tvName.setText(map.get("text"));
		tvInfo.setText(map.get("content"));
		
		if (flag.equals("wuye") || flag.equals("tel")) {
			
			rl_tel.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			
			ivCall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// tel holds two parts joined by "@@"; only the part after it is sent as the
					// id, e.g. "x@@42" appends "&id=42", while the whole string goes to the
					// dialog. A value without "@@" throws on index 1.
					String tel_text = list.get(position).get("tel");
					
					// 拨打电话统计
					ShowCommon.controlTelCount(context, PathUtil.control_telcount + "&id=" + tel_text.split("@@")[1]);
					
					// 调用拨打电话对话框
					Dialog_CallComplex.show(context, tel_text);
				}
			});
			
			// count must be an integer string; zero hides the label with INVISIBLE, which keeps
			// its space in the row.
			int c = Integer.parseInt(map.get("count"));
			
			if (c != 0) {
				
				tv_telCount.setText(map.get("count") + "次");
				
			} else {
				
				tv_telCount.setVisibility(View.INVISIBLE);
			}
			
		} else {
			
			// Other rows show count as raw text, without parsing.
			tvCount.setText(map.get("count"));			
		}
		
		
		return convertView;
	}
	
	/**
	 * Each keyword is tested on its own; one that matches none keeps the layout's default icon,
	 * and "wuye" and "tel" share one icon.
	 */
	private void iconFill(ImageView ivIcon, String flag) {
		
		if (flag.equals("wuye") || flag.equals("tel")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_wuye);
		}
		
		if (flag.equals("dongtai")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_dynamic);
		}

		if (flag.equals("baoxiu")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_repair);
		}
		
		if (flag.equals("fuwu")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_serve);
		}
		
		if (flag.equals("tousu")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_complain);
		}
		
		if (flag.equals("waisong")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_fast);
		}
		
		if (flag.equals("hui")) {
			
			ivIcon.setImageResource(R.drawable.g_coupon);
		}
		
		if (flag.equals("gouwu")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_shop);
		}
		
		if (flag.equals("dtd")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_delivery);
		}
		
		if (flag.equals("fangchan")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_house);
		}
		
		if (flag.equals("dianhua")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_tel);
		}
		
		if (flag.equals("uploadpic")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_fwuye);
		}
		
		if (flag.equals("commoninfo")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_life_bk);
		}
		
		if (flag.equals("taobao")) {

			ivIcon.setImageResource(R.drawable.circle_home_icon_taobao);
		}
		
		if (flag.equals("haoyou")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_friends);
		}
		
		if (flag.equals("shenghuo")) {
			
			ivIcon.setImageResource(R.drawable.circle_home_icon_lifemsg);
		}
	}

}
