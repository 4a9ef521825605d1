/*
 * Shows one buyer comment per row: an avatar loaded through ShowCommon.loader, the buyer name, the
 * content and a star line. A new row is inflated on each call, and the comment field only holds
 * the item being bound.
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
import hz.gsq.sbn.sb.domain.d.Local_Comment;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class FastGoodCommentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Local_Comment> list;
	private Local_Comment comment;
	
	public FastGoodCommentAdapter(Context context, List<Local_Comment> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		comment = list.get(position);
		
		View view = inflater.inflate(R.layout.item_local_comment, null);
		ImageView icon = (ImageView) view.findViewById(R.id.item_comment_icon);
		TextView tvName = (TextView) view.findViewById(R.id.item_comment_tvName);
		TextView tvContent = (TextView) view.findViewById(R.id.item_comment_tvContent);
		TextView tvStar = (TextView) view.findViewById(R.id.item_comment_tvStar);
		
		ShowCommon.loader(context, comment.getPortrait(), icon);
		tvName.setText(comment.getBuyer_name());
		tvContent.setText(comment.getContent());
		// Evaluation_pic and Evaluation follow "星级:" with no separator, and a null value prints as
		// "null".
		tvStar.setText("星级:" + comment.getEvaluation_pic() + comment.getEvaluation());
		
		return view;
	}

}
