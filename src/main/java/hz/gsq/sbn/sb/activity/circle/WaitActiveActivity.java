/*
 * Shows the user's coupon applications as a paged, pull-to-refresh list with two tabs, switched by
 * query_type "11" or "12". Every load builds a URL from init_url, the user id, query_type and
 * pageIndex, then calls http, which fetches the reply on a worker thread and posts it to MyHandler
 * on the main thread. The handler shows list1 or the no-data text. Each request is tagged with a
 * rising req_id so that older success replies are dropped. pageIndex, is_fresh and list1 together
 * carry the paging and refresh state between the tab clicks, the list callbacks and the handler.
 */
package hz.gsq.sbn.sb.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.account.SbChargeActivity;
import hz.gsq.sbn.sb.adapter.j.WaitActiveAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.domain.j.WaitActive;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.j.WaitActiveXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.view.MyListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class WaitActiveActivity extends Activity implements View.OnClickListener,
		MyListView.IXListViewListener, AdapterView.OnItemClickListener {

	private Handler handler;
	private String init_url = PathUtil.wait_active_url;
	private String query_type, get_url;
	/**
	 * req_id is only ever incremented. A reply is applied only when its arg1 still equals it.
	 */
	private int pageIndex, req_id;
	private boolean is_fresh = false;
	/**
	 * Static and public, so it is shared by every instance of this activity. init replaces it with
	 * a new empty list.
	 */
	public static List<WaitActive> list1;
	private WaitActiveAdapter adapter;

	private ImageView ivBack, ivRed0, ivRed1;
	private TextView tvTitle, tv_noData, tvHintMsg;
	private Button btnApply;
	private MyListView listview;
	private RelativeLayout rl0, rl1, pb;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_circle_wait_active);
		init();
		// The handler must exist before the first http call, because the worker thread posts its
		// result through it.
		handler = new MyHandler(this);
		get_url = init_url + "&user_id=" + IDUtil.get_must_uid(this)
				+ "&query_type=" + query_type;
		http("", get_url + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-runs the whole onCreate. That reloads the layout, resets query_type to "11",
		// pageIndex to 0 and list1, and fires a fresh first-page request.
		onCreate(intent.getExtras());
	}

	private void init() {
		pageIndex = 0;
		query_type = "11";
		list1 = new ArrayList<WaitActive>();
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnApply = (Button) findViewById(R.id.hard_btnOrange);
		rl0 = (RelativeLayout) findViewById(R.id.hard_divide_rl0);
		rl1 = (RelativeLayout) findViewById(R.id.hard_divide_rl1);
		ivRed0 = (ImageView) findViewById(R.id.hard_redline0);
		ivRed1 = (ImageView) findViewById(R.id.hard_redline1);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		listview = (MyListView) findViewById(R.id.listview);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.wait_active_title));
		btnApply.setText(getString(R.string.wait_active_text_btn));
		btnApply.setOnClickListener(this);
		rl0.setOnClickListener(this);
		rl1.setOnClickListener(this);
		ivRed0.setVisibility(View.VISIBLE);
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		listview.setRefreshTime(Utils.getSysTime());
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_divide_rl0:
			ivRed0.setVisibility(View.VISIBLE);
			ivRed1.setVisibility(View.INVISIBLE);
			query_type = "11";
			divideChange();
			break;
		case R.id.hard_divide_rl1:
			ivRed0.setVisibility(View.INVISIBLE);
			ivRed1.setVisibility(View.VISIBLE);
			query_type = "12";
			divideChange();
			break;
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			intent = new Intent(this, CircleActivity.class);
			Sp_click.setParam(this, "apply_coupon");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(list1!=null&&list1.size()>0){
			// Position 0 is skipped, and every later position maps to list1 one lower. For
			// example, tapping position 3 reads list1.get(2).
			if(position!=0){
				int index=position-1;
				String valid=list1.get(index).getValid();
				// Only "1" opens the charge screen, passing the item's id and saving its store id
				// as the circle id. "0" and "-1" show an alert, and any other value does nothing.
				if(valid.equals("1")){
					Intent intent=new Intent(this,SbChargeActivity.class);
					Sp_click.setParam(this, "wait_active");
					Sp_data.setCircleId(this,list1.get(index).getStore_id());
					intent.putExtra("id", list1.get(index).getId());
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}else if(valid.equals("0")){
					DialogHelper.alertNoTitle(this, "该优惠申请处于审核状态,请耐心等待", "确定");
				}else if(valid.equals("-1")){
					DialogHelper.alertNoTitle(this, "该优惠申请已过期", "确定");
				}
			}
		}
	}

	private void divideChange() {
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		// Both the list and the no-data text stay hidden until the handler decides which one to
		// show for the new tab.
		listview.setVisibility(View.GONE);
		tv_noData.setVisibility(View.GONE);
		// Makes the handler stop the refresh indicators and scroll to the top once this first page
		// arrives.
		is_fresh = true;
		if (list1 != null && list1.size() > 0) {
			list1.clear();
		}
		pageIndex = 0;
		get_url = init_url + "&user_id=" + IDUtil.get_must_uid(this)
				+ "&query_type=" + query_type;
		http("", get_url + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());
	}

	private void http(final String flag, final String path,
			final List<NameValuePair> list) {
		// The id is captured before the thread starts. If a tab switch issues id 5 while id 4 is
		// still running, reply 4 is ignored on arrival.
		final int id = ++req_id;
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				msg.arg1 = id;
				try {
					is = MyHttp.getIO(WaitActiveActivity.this, path, list);
					if (flag.equals("")) {
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj = IO.bytes(is);
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Failures carry no request id, so the -6 branch handles them no matter which
					// request failed.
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
			};
		}.start();
	}
	@Override
	public void onRefresh() {
		// The delay is posted on the handler, so the reload runs on the main thread 2000 ms later.
		// It restarts from page 0 after emptying list1 and refreshing the adapter.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh = true;
				if (list1 != null && list1.size() > 0) {
					list1.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				pageIndex = 0;
				get_url = init_url + "&user_id=" + IDUtil.get_must_uid(WaitActiveActivity.this)
						+ "&query_type=" + query_type;
				http("", (get_url + "&pageIndex=" + pageIndex),
						Utils.getCheckCodeL());
			}
		}, 2 * 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Moves to the next page before the request. If that request fails, the -6 branch
				// steps pageIndex back, so a retry asks for the same page.
				pageIndex++;
				get_url = init_url + "&user_id=" + IDUtil.get_must_uid(WaitActiveActivity.this)
						+ "&query_type=" + query_type;
				http("", (get_url + "&pageIndex=" + pageIndex),
						Utils.getCheckCodeL());
			}
		}, 2 * 1000);
	}

	private void showFreshTime() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());
		// Also stores the time as a one-element array in ArrayData.fresh_time, outside this
		// activity.
		ArrayData.fresh_time = new String[] { Utils.getSysTime() };
	}

	private class MyHandler extends Handler {

		WeakReference<WaitActiveActivity> wr;

		public MyHandler(WaitActiveActivity activity) {
			wr = new WeakReference<WaitActiveActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity from the weak reference is used only as the context for hints and the
			// adapter. Everything else is read straight from the enclosing instance.
			final WaitActiveActivity activity = wr.get();
			switch (msg.what) {
			case -6:
				ShowCommon.timeOutHint(activity);
				// Undoes the increment from onLoadMore, but never goes below page 0.
				if (pageIndex > 0) {
					pageIndex--;
				}
				pb.setVisibility(View.GONE);
				listview.stopRefresh();
				listview.stopLoadMore();
				is_fresh = false;
				break;
			// The message carries the reply itself; it is parsed into list1 here and list1 is read.
			case 0:
				if (msg.arg1 != req_id) {
					break;
				}
				WaitActiveXmlParse.get(new ByteArrayInputStream((byte[]) msg.obj));
				pb.setVisibility(View.GONE);
				if (list1 != null && list1.size() > 0) {
					tv_noData.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					// Page 0 gets a new adapter over list1. Later pages only notify the existing
					// adapter, which was created by an earlier page-0 reply.
					if (pageIndex == 0) {
						adapter = new WaitActiveAdapter(activity, list1);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
						listview.stopLoadMore();
					}
					if (is_fresh) {
						showFreshTime();
						listview.setSelection(1);
						is_fresh = false;
					}
					// a full page of 20 items means more may follow
					if (list1.size() % 20 == 0) {
						listview.setPullLoadEnable(true);
					} else {
						listview.setPullLoadEnable(false);
					}
					// The refresh and load-more listener is attached only after a non-empty
					// result.
					listview.setXListViewListener(activity);
				} else {
					tv_noData.setVisibility(View.VISIBLE);
					if (is_fresh) {
						showFreshTime();
						is_fresh = false;
					}
				}
				break;
			}
		}
	}
}
