/*
 * Shows each Fast_Cate as a button labelled with its category name. A click stores the id and name
 * in LocalCateActivity's static cate_id and cate_name, rewrites the Sp_click source and opens
 * LocalPartActivity. The Intent carries no extras, so the selection reaches the next screen only
 * through those static fields and Sp_click.
 */
package hz.gsq.sbn.sb.adapter.j;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.LocalCateActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.domain.j.Fast_Cate;

import java.util.List;

public class LocalCateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Fast_Cate> list;
	private Context context;
	/**
	 * Labels built once in the constructor from each item's cate_name, in the same order as list.
	 */
	private String text[];

	public LocalCateAdapter(Context context, List<Fast_Cate> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.text = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			text[i] = list.get(i).getCate_name();
		}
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
		View view = inflater.inflate(R.layout.item_cate_btn, null);
		Button btn = (Button) view.findViewById(R.id.item_cate_btn);
		btn.setText(text[position]);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalCateActivity.cate_id = list.get(position).getCate_id();
				LocalCateActivity.cate_name = list.get(position).getCate_name();
				Intent intent = new Intent(context, LocalPartActivity.class);
				// The stored click source becomes the category form of this screen's mode
				// ("..._shop" or "..._local"), also after an earlier category or search.
				Sp_click.setParam(context, Sp_click.getParam(context).endsWith("shop") ? "cate_shop" : "cate_local");
				// REORDER_TO_FRONT moves a running LocalPartActivity to the top, so picking
				// categories one after another does not pile up copies of it.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});
		return view;
	}

}
