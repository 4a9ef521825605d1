/*
 * Builds one row per Comment with avatar, author, an info line of date and author, and the
 * content. An author equal to the literal text "(null)" is shown as "匿名" in both the name and info
 * lines.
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
import hz.gsq.sbn.sb.domain.Comment;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	
	private Context context;
	private List<Comment> list;
	private Comment comment;
	private LayoutInflater inflater;
	
	public CommentListAdapter(Context context, List<Comment> lists) {
		
		inflater = LayoutInflater.from(context);
		this.list = lists;
		
		this.context = context;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// The adapter exposes no item objects: getItem gives null and getItemId gives 0.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		comment = list.get(position);
		
		// A fresh row is inflated on each call; convertView is ignored.
		convertView = inflater.inflate(R.layout.item_comment_list, null);

		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		
		TextView tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
		TextView tvPubInfo = (TextView) convertView.findViewById(R.id.tvPubInfo);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tvPubContent);
		
		ShowCommon.loader(context, comment.getPortrait(), icon);
		// Only the exact string "(null)" counts as a missing author; getAuthor must not return
		// null, since equals is called on it.
		if (!comment.getAuthor().equals("(null)")) {
			
			tvAuthor.setText(comment.getAuthor());
			// The info line is the date, two spaces, then the author.
			tvPubInfo.setText(comment.getPubDate() + "  " + comment.getAuthor());
			
		} else {
			
			tvAuthor.setText("匿名");
			tvPubInfo.setText(comment.getPubDate() + "  " + "匿名");
		}
		
		tvContent.setText(comment.getContent());
		
		return convertView;
	}

}
