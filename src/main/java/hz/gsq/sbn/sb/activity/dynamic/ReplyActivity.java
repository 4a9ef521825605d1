/*
 * Shows one comment picked in CommentListActivity, reading author, date and content from Sp_data
 * rather than from the Intent. An author of "(null)" is shown as 匿名. If Utils.isTel finds a phone
 * number in the content, phone links are turned on and tapping the text opens the dialer.
 */
package hz.gsq.sbn.sb.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.util.Utils;

/**
 * 具体回复
 */
public class ReplyActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvPubInfo;
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dynamic_reply);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvPubInfo = (TextView) findViewById(R.id.reply_tvPubInfo);
		tvContent = (TextView) findViewById(R.id.reply_tvContent);

		ivBack.setOnClickListener(this);

		tvTitle.setText(getString(R.string.reply_title));
		// Index order is author, date, content, matching the setCommentInfo call in
		// CommentListActivity.
		String[] commentInfos = Sp_data.getCommentInfo(this);
		String author = commentInfos[0];
		String content = commentInfos[2];
		if (author.equals("(null)")) {
			author = "匿名";
		}
		tvPubInfo.setText(author + "  发表于" + commentInfos[1]);
		
		// The click listener is set only when this check passes, so the reply_tvContent case below
		// can fire only then.
		if (Utils.isTel(content)) {//判断是否存在电话号码
			tvContent.setAutoLinkMask(Linkify.PHONE_NUMBERS);
			tvContent.setOnClickListener(this);
		}
		tvContent.setText(content);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.reply_tvContent:
			// The whole stored content, read again from Sp_data, becomes the tel: number, not just
			// the matched digits.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", Sp_data.getCommentInfo(this)[2], null)));
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
