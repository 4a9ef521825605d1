/*
 * Lists the goods of an order for review. Each row has an image, name, store, quantity, price, a
 * three-way rating and a text box. The constructor sizes three public static arrays to the list
 * and fills them, and each row's listeners write into the slot at its position. Code outside the
 * adapter can then read rec_id, evaluation and comment as parallel arrays once the user is done.
 * Creating another adapter replaces all three arrays.
 */
package hz.gsq.sbn.sb.adapter.d;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.domain.d.OComment_Good;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class OCommentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OComment_Good> list;
	private OComment_Good good;
	/**
	 * Parallel arrays indexed by list position; the list must keep the size it had at construction
	 * or positions no longer line up.
	 */
	public static String[] rec_id;
	public static String[] evaluation;
	public static String[] comment;

	public OCommentAdapter(Context context, List<OComment_Good> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
		rec_id=new String[list.size()];
		evaluation=new String[list.size()];
		comment=new String[list.size()];
		for(int i=0;i<list.size();i++){
			rec_id[i]=list.get(i).getRec_id();
			// Each item starts at rating "3" and an empty comment, so rows the user never touches
			// still have values.
			evaluation[i]="3";
			comment[i]="";
		}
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
		good = list.get(position);
		convertView = inflater.inflate(R.layout.item_fast_order_comment, null);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.item_ocomment_ivIcon);
		TextView tvName = (TextView) convertView.findViewById(R.id.item_ocomment_tvName);
		TextView tvStoreName = (TextView) convertView.findViewById(R.id.item_ocomment_tvStoreName);
		TextView tvNum = (TextView) convertView.findViewById(R.id.item_ocomment_tvNum);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.item_ocomment_tvPrice);
		RadioGroup radiogroup = (RadioGroup) convertView.findViewById(R.id.radiogroup);
		EditText etContent = (EditText) convertView.findViewById(R.id.item_ocomment_etContent);

		ShowCommon.loader(context, good.getGoods_image(), ivIcon);
		tvName.setText(good.getGoods_name());
		tvStoreName.setText("店铺名:" + good.getSeller_name());
		tvNum.setText(good.getQuantity());
		tvPrice.setText("￥" + good.getPrice());
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio0, radio1 and radio2 map to "3", "2" and "1"; any other id leaves the
				// rating unchanged.
				switch (checkedId) {
				case R.id.radio0:
					evaluation[position]="3";
					break;
				case R.id.radio1:
					evaluation[position]="2";
					break;
				case R.id.radio2:
					evaluation[position]="1";
					break;
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores trimmed text only when it is not blank, so erasing the field keeps the
				// last non-blank text; "  ok " is stored as "ok".
				if(s.toString().trim().length()>0){
					comment[position]=s.toString().trim();
				}
			}
		});
		return convertView;
	}
}
