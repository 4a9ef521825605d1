/*
 * Lets the user either leave a comment on the dynamic item whose id is in Sp_data or forward it,
 * switching between the two modes on one screen. init picks the starting mode from flags on two
 * other activities, and the mode buttons switch it later and clear the input. Submit builds the
 * URL for the current mode, and http sends it on a worker thread, parses the XML result and posts
 * code 0 or -6 to MyHandler. Status "1" opens CommentListActivity and closes this screen; any
 * other status shows the server message.
 */
package hz.gsq.sbn.sb.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 留言转发
 */
public class LeaveTransmitActivity extends Activity implements View.OnClickListener {
	/**
	 * Rebuilt on every submit in leave mode and read only right after assignment.
	 */
	private static String leave_url;
	/**
	 * Rebuilt on every submit in forward mode, like leave_url.
	 */
	private static String transmit_url;
	private Handler handler;
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvPtitle;
	private EditText etContent;
	private Button btnSubmit;
	private Button btnLeave;
	private Button btnTransmit;
	private LinearLayout ll_bottom;
	
	private RelativeLayout pb;
	private TextView tvHintMsg;

	/**
	 * Static, so a mode set by an earlier instance carries over. init resets it on every open.
	 */
	private static boolean is_leave=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dynamic_leave_transmit);
		init();
		// Clicks are only delivered after onCreate returns, so the handler exists before any http
		// call.
		handler = new MyHandler(this);
	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvPtitle=(TextView)findViewById(R.id.leave_tvPtitle);
		etContent = (EditText) findViewById(R.id.leave_etContent);
		btnSubmit = (Button) findViewById(R.id.leave_btnSubmit);
		btnLeave = (Button) findViewById(R.id.leave_btnLeave);
		btnTransmit = (Button) findViewById(R.id.leave_btnTransmit);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		// Leave mode is chosen when either WXEntryActivity or SecondpetDetailActivity has its
		// is_leave flag set. Otherwise the screen opens in forward mode.
		if (WXEntryActivity.is_leave||SecondpetDetailActivity.is_leave) {//留言
			is_leave=true;
			tvTitle.setText(getString(R.string.leave_title));
			ll_bottom.setBackgroundResource(R.drawable.bottom_leave_a);
		} else {//转发
			is_leave=false;
			tvTitle.setText(getString(R.string.transmit_title));
			ll_bottom.setBackgroundResource(R.drawable.bottom_leave_b);
		}
		// The extra is only displayed; it is not sent with either request.
		String ptitle=getIntent().getStringExtra("ptitle");
		tvPtitle.setText(ptitle);
		
		btnSubmit.setOnClickListener(this);
		btnLeave.setOnClickListener(this);
		btnTransmit.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.leave_btnSubmit://发表留言或转发
 		String content=etContent.getText().toString().trim();
			// Without a uid, submit does nothing: no toast and no request.
			if (IDUtil.get_must_uid(this)!=null) {
			if (is_leave) {//留言
				if (content!=null&&content.length()>0) {
					// Leave mode needs non-empty trimmed content; forward mode below does not
					// check it.
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_publishing));
					
				// Same URL shape as the comment post in CommentListActivity, with the content sent
				// as a body pair.
				leave_url = PathUtil.comment_url + "&info_id="
						+ Sp_data.getDynamicId(this)+"&uid="+IDUtil.get_must_uid(this);
				List<NameValuePair> parmas=new ArrayList<NameValuePair>();
				parmas.add(new BasicNameValuePair("content", content));
				http("", leave_url, parmas);
				}else {
					DialogHelper.toastShow(this, "请输入评论内容!");
				}
			} else {//转发
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_transmitting));
				
				// Forwarding puts the encoded content in the query string, sends no body, and
				// accepts empty content.
				transmit_url = PathUtil.transmit_url + "&content=" + Uri.encode(content)
						+ "&info_id=" + Sp_data.getDynamicId(this)+"&uid="+IDUtil.get_must_uid(this);
				http("", transmit_url, null);
			}
			}
			break;
		case R.id.leave_btnLeave://切换到留言
			// Switching modes only flips the flag and the visuals, and drops any typed text.
			is_leave=true;
			tvTitle.setText(getString(R.string.leave_title));
			ll_bottom.setBackgroundResource(R.drawable.bottom_leave_a);
			etContent.setText("");//清空
			break;
		case R.id.leave_btnTransmit://切换到转发
			is_leave=false;
			tvTitle.setText(getString(R.string.transmit_title));
			ll_bottom.setBackgroundResource(R.drawable.bottom_leave_b);
			etContent.setText("");//清空
			break;
		default:
			break;
		}
	}

	// 网络请求
	private void http(final String flag, final String url,
			final List<NameValuePair> paramsR) {
		new Thread() {
			public void run() {
				InputStream is = null;
				// Created before the try; since every caller passes "", a successful fetch always
				// sends code 0 with the parsed array.
				Message msg=new Message();
				try {
					is = MyHttp.getIO(LeaveTransmitActivity.this, url, paramsR);
					if (flag.equals("")) {
						String[] results=ResultXmlParse.get(is);
						msg.what=0;
						msg.obj=results;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure in fetching or parsing becomes code -6, which hides the progress
					// panel and shows the timeout hint.
					handler.sendEmptyMessage(-6);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	// 处理线程返回的数据
	private class MyHandler extends Handler {
		WeakReference<LeaveTransmitActivity> wr;

		public MyHandler(LeaveTransmitActivity activity) {
			wr = new WeakReference<LeaveTransmitActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LeaveTransmitActivity activity = wr.get();
			switch (msg.what) {
			case -6:
				pb.setVisibility(View.GONE);
				  ShowCommon.timeOutHint(activity);
				break;
			case 0:
				pb.setVisibility(View.GONE);
				String[]results=(String[])msg.obj;
				if (results!=null&&results.length>0) {
					// Status "1" opens the comment list, which loads the same item by its Sp_data
					// id; finish removes this screen from the back stack.
					if (results[0].equals("1")) {
						startActivity(new Intent(activity,CommentListActivity.class));
						finish();
					}else {
						// For other statuses the server's message at index 1 is shown and the
						// screen stays open.
						DialogHelper.toastShow(activity,results[1]);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
