/*
 * Renders each Fast_Cate as a button labelled with its category name, and gives the last button
 * the black_gray text colour. A click writes the chosen id and name into FastCateActivity's static
 * cate_id and cate_name, then starts GoodList_CircleActivity, or DeliveryActivity when the id is
 * "-999". The Intent carries no extras, so the selection travels only through those static fields.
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
import hz.gsq.sbn.sb.activity.FastCateActivity;
import hz.gsq.sbn.sb.activity.fast.DeliveryActivity;
import hz.gsq.sbn.sb.activity.fast.GoodList_CircleActivity;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.domain.j.Fast_Cate;

import java.util.List;

public class FastCateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Fast_Cate> list;
	private Context context;
	/**
	 * Labels copied once in the constructor, index for index with list, so getView reads a name by
	 * position without touching the item.
	 */
	private String text[];

	public FastCateAdapter(Context context, List<Fast_Cate> list) {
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
		if (position == list.size() - 1) {
			btn.setTextColor(context.getResources().getColor(R.color.black_gray));
		}
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FastCateActivity.cate_id = list.get(position).getCate_id();
				FastCateActivity.cate_name = list.get(position).getCate_name();
				// Only the id "-999" takes the delivery path, and only that path records "ckdp" as
				// the click source in Sp_click before starting.
				if (!FastCateActivity.cate_id.equals("-999")) {
					Intent intent = new Intent(context, GoodList_CircleActivity.class);
					// REORDER_TO_FRONT brings an existing instance of the target activity to the
					// top instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, DeliveryActivity.class);
					Sp_click.setParam(context, "ckdp");
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

}
