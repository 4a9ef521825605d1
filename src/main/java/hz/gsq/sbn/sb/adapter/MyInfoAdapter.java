/*
 * Lists the user's own posts in item_my_info rows, with the same counter display as the public
 * post list: each of comments, views, likes and forwards is hidden when its count is "0". While
 * the static MyInfoActivity.is_edit flag is set, the index given at construction decides whether
 * rows show a delete button and whether list item clicks are switched off. Pressing delete posts
 * message 1 with the row position to MyInfoActivity.handler.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.my.MyInfoActivity;
import hz.gsq.sbn.sb.domain.Dynamic;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class MyInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Dynamic> list;
	private Dynamic dynamic;
	/**
	 * Fixed at construction; odd values (1, 3, ...) mean delete mode, even non-zero values mean
	 * normal mode, and 0 leaves both the button and the list listener untouched.
	 */
	private int index;

	public MyInfoAdapter(Context context, List<Dynamic> list, int index) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.index = index;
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
		dynamic = list.get(position);
		View v = inflater.inflate(R.layout.item_my_info, null);
		Button btn_del = (Button) v.findViewById(R.id.btn_del);
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		TextView tvCate = (TextView) v.findViewById(R.id.category);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		TextView tvDes = (TextView) v.findViewById(R.id.tvDes);
		TextView tvRegion = (TextView) v.findViewById(R.id.tvRegion);
		TextView tvTime = (TextView) v.findViewById(R.id.item_tvTime);
		LinearLayout llLeave = (LinearLayout) v.findViewById(R.id.ll_leave);
		TextView tvLeaveNum = (TextView) v.findViewById(R.id.tvLeaveNum);
		LinearLayout llScan = (LinearLayout) v.findViewById(R.id.ll_scan);
		TextView tvScanNum = (TextView) v.findViewById(R.id.tvScanNum);
		LinearLayout llAgree = (LinearLayout) v.findViewById(R.id.ll_agree);
		TextView tvAgreeNum = (TextView) v.findViewById(R.id.tvAgreeNum);
		LinearLayout llTransmit = (LinearLayout) v
				.findViewById(R.id.ll_transmit);
		TextView tvTransmitNum = (TextView) v
				.findViewById(R.id.tvTransmitNum);
		if (MyInfoActivity.is_edit) {
			if (index != 0) {
				if (index % 2 != 0) {
					btn_del.setVisibility(View.VISIBLE);
					// Item clicks are turned off while delete buttons show; this runs again for
					// every row bound, with the same result.
					MyInfoActivity.listView.setOnItemClickListener(null);
				} else {
					btn_del.setVisibility(View.GONE);
					// Restoring clicks casts the context to OnItemClickListener, so the context
					// passed in must implement it or a ClassCastException is thrown.
					MyInfoActivity.listView.setOnItemClickListener((AdapterView.OnItemClickListener) context);
				}
			}
		}
		// All text setters run regardless of edit mode; only the button and the list listener
		// depend on it.
		ShowCommon.loader(context, dynamic.getPortrait(), icon);
		tvCate.setText(dynamic.getGcatename());
		tvTitle.setText(dynamic.getTitle().trim());
		tvDes.setText(dynamic.getHot_description().trim());
		tvRegion.setText(dynamic.getCate_name());
		tvTime.setText(dynamic.getPublictime());

		if (dynamic.getComment_total().equals("0")) {
			llLeave.setVisibility(View.GONE);
		} else {
			tvLeaveNum.setText(dynamic.getComment_total());
		}
		if (dynamic.getClick().equals("0")) {
			llScan.setVisibility(View.GONE);
		} else {
			tvScanNum.setText(dynamic.getClick());
		}
		if (dynamic.getLaud().equals("0")) {
			llAgree.setVisibility(View.GONE);
		} else {
			tvAgreeNum.setText(dynamic.getLaud());
		}
		if (dynamic.getTransfer_count().equals("0")
				|| dynamic.getTransfer_count().equals("")) {
			llTransmit.setVisibility(View.GONE);
		} else {
			tvTransmitNum.setText(dynamic.getTransfer_count());
		}

		btn_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// msg.obj carries the position as a boxed Integer, the row's index in the list
				// rather than a post id.
				int index = position;
				Message msg = new Message();
				msg.what = 1;
				msg.obj = index;
				MyInfoActivity.handler.sendMessage(msg);
			}
		});

		return v;
	}

}
