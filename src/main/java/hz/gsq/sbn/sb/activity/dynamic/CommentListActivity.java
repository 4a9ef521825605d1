/*
 * Shows the comments on the dynamic item whose id is kept in Sp_data, and lets the user post a new
 * one. onCreate builds the list URL and calls http with an empty flag. http runs the request on a
 * new thread, parses the XML and sends a Message to MyHandler, which updates the views on the main
 * thread: code 0 fills the list, 1 reports a post result and -6 shows a timeout hint. The static
 * commentList is written by the worker thread and read by the handler and by onItemClick, which
 * copies the tapped comment into Sp_data before opening ReplyActivity.
 */
package hz.gsq.sbn.sb.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.CommentListAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.domain.Comment;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.CommentXmlParse;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.view.MyListView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评论列表
 */
public class CommentListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MyListView.IXListViewListener {
	/**
	 * Static, so it outlives any one activity instance; it is assigned on the worker thread before
	 * code 0 is sent and read on the main thread afterwards.
	 */
	private static List<Comment> commentList;
	private static String comment_url = PathUtil.comment_url;
	/**
	 * Built once in onCreate and reused by onRefresh, so a refresh fetches the same item's list.
	 */
	private static String commentlist_url;
	private Handler handler;
	private ImageView ivBack;
	private TextView tvTitle;
	private RelativeLayout rlLoading;
	private RelativeLayout pb;
	private TextView tv_noData;
	private MyListView listview;
	private TextView tvHintMsg;
	private EditText etContent;
	private Button btnComment;
	/**
	 * Set by onRefresh and cleared in the code 0 handling, so the refresh-only steps run after a
	 * pulled refresh but not after the first load.
	 */
	private boolean is_fresh=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dynamic_comment_list);
		init();
		// The worker thread started by http posts through this field, so it is assigned before the
		// first http call below.
		handler = new MyHandler(this);
		//获取评论列表
		commentlist_url = PathUtil.comment_list_url + "&id="
				+ Sp_data.getDynamicId(this);
		http("", commentlist_url, null);
	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		rlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		listview = (MyListView) findViewById(R.id.listview);
		etContent = (EditText) findViewById(R.id.commentlist_et);
		btnComment = (Button) findViewById(R.id.commentlist_btnComment);
		
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		// The loading panel stays up and the list stays hidden until the first code 0 reply swaps
		// them.
		rlLoading.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		listview.setOnItemClickListener(this);
		
		ivBack.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		
		tvTitle.setText(getString(R.string.commentlist_title));
		listview.setRefreshTime(Utils.getSysTime());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.commentlist_btnComment://添加评论信息
 		// Trimmed, so input of only spaces counts as empty and shows the prompt toast instead of
 		// sending.
 		String content=etContent.getText().toString().trim();
			if (content!=null&&content.length()>0) {
				// This local shadows the static field, which the qualified name still reads as the
				// base URL, so the field never changes; the result is base + "&info_id=" + id +
				// "&uid=" + uid.
				String comment_url=CommentListActivity.comment_url+"&info_id="+Sp_data.getDynamicId(this)+"&uid="+IDUtil.get_must_uid(CommentListActivity.this);
				List<NameValuePair> parmas=new ArrayList<NameValuePair>();
				parmas.add(new BasicNameValuePair("content", content));
				// The content goes as a name-value pair, and the "comment" flag makes the thread
				// parse a result array and reply with code 1.
				http("comment", comment_url, parmas);
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_dealing));
			}else {
				DialogHelper.toastShow(this, "请输入评论内容!");
			}
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list shows a header row at position 0, so row 1 maps to commentList index 0.
		if (commentList != null && position > 0 && position <= commentList.size()) {
			Intent intent = new Intent();
			intent.setClass(this, ReplyActivity.class);
			String author = commentList.get(position - 1).getAuthor();
			String pub_date = commentList.get(position - 1).getPubDate();
			String content = commentList.get(position - 1).getContent();
			// Nothing goes in the Intent; ReplyActivity reads author, date and content back from
			// Sp_data by index 0, 1 and 2, in this call's order.
			Sp_data.setCommentInfo(this, author, pub_date, content);
			startActivity(intent);
		}
	}

	// 网络请求
	private void http(final String flag, final String url,
			final List<NameValuePair> paramsR) {
		// Each call starts its own thread; the flag picks the parser and the reply code, "" for
		// the list (0) and "comment" for a post result (1).
		new Thread() {
			public void run() {
				InputStream is = null;
				try {
					is = MyHttp.getIO(CommentListActivity.this, url, paramsR);
					Message msg=new Message();
					// Any other flag leaves what at its default 0, so the handler redraws with the
					// current list.
					if (flag.equals("")) {
						commentList = CommentXmlParse.get(is);
						msg.what=0;
					}else if(flag.equals("comment")){
						String[] results=ResultXmlParse.get(is);
						msg.what=1;
						msg.obj=results;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure in fetching or parsing becomes code -6.
					handler.sendEmptyMessage(-6);
				} finally {
					// Closed after parsing, whether or not parsing threw.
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
		/**
		 * Held weakly; the referent is passed to helpers, while views are reached through the
		 * enclosing instance.
		 */
		WeakReference<CommentListActivity> wr;

		public MyHandler(CommentListActivity activity) {
			wr = new WeakReference<CommentListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CommentListActivity activity = wr.get();
			switch (msg.what) {
			case -6:
				ShowCommon.timeOutHint(activity);
				// Only the posting panel is hidden here; the list's loading panel is left as it
				// was.
				pb.setVisibility(View.GONE);
				break;
			case 0:
				rlLoading.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				// A null or empty list goes to ShowCommon.noData with the no-data text, the
				// loading panel and the list.
				if (commentList != null && commentList.size() > 0) {
					listview.setAdapter(new CommentListAdapter(activity,
							commentList));
				} else {
					ShowCommon
							.noData(tv_noData, rlLoading, listview);
				}
				if (is_fresh) {
					showFreshTime();
					// Position 1 is the first comment, just below the header row.
					listview.setSelection(1);
					is_fresh=false;
				}

				// Load-more stays off and pull-refresh on; the listener is set only after a list
				// reply, so no refresh can start before the first load ends.
				listview.setPullLoadEnable(false);
				listview.setPullRefreshEnable(true);
				listview.setXListViewListener(activity);
				break;
			case 1:
				pb.setVisibility(View.GONE);
				String[] results=(String[])msg.obj;
				// Index 0 holds the status and index 1 the message; the message is shown for
				// either outcome, and only status "1" clears the input.
				if (results!=null&&results.length>0) {
					DialogHelper.toastShow(activity, results[1]);
					if (results[0].equals("1")) {
					etContent.setText("");//清空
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

	@Override
	public void onRefresh() {//下拉刷新
		// Runs on the main thread after 2000 ms; the request itself then goes to a worker thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh=true;
				// commentList is left as is: the shown adapter holds it, and the reply replaces it.
				http("", commentlist_url, null);
			}
		}, 2000);
	}
	/**
	 * Stops both the header and footer animations, then stamps the current time on the list and in
	 * ArrayData.fresh_time as a one-element array.
	 */
	private void showFreshTime() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());
		ArrayData.fresh_time = new String[] { Utils.getSysTime() };
	}

	/**
	 * Left empty, since pull-to-load is turned off in the code 0 handling.
	 */
	@Override
	public void onLoadMore() {//上拉加载
		
	}
}
