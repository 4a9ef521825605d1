/*
 * Shows the user's account balances and a paged list of payment records, fetching each page over
 * HTTP on a worker thread and rendering it on the main thread. onCreate builds the views and a
 * list header, then requests page 1. http hands the raw reply bytes to MyHandler, which parses
 * them, fills the header balances on page 1 and sets or refreshes the list adapter.
 * Pull-to-refresh resets page to 1 and load-more increments it, each after a two-second delay, and
 * both go through the same http path. req_id tags each request so that a reply from an older
 * request is dropped.
 */
package hz.gsq.sbn.sb.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.circle.WaitActiveActivity;
import hz.gsq.sbn.sb.activity.fast.OrderActivity;
import hz.gsq.sbn.sb.adapter.d.MyPayAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.domain.d.MyPay;
import hz.gsq.sbn.sb.domain.d.MyPay_Record;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.MyPayXmlParse;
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

public class MyPayActivity extends Activity implements View.OnClickListener, MyListView.IXListViewListener {
	private Handler handler;
	/**
	 * Base address; each request appends the user id and the current page number to it.
	 */
	private String get_url = PathUtil.my_pay_url;
	private MyListView listview;
	private MyPayAdapter adapter;
	/**
	 * Records backing the list, static so they are reachable without an instance; init replaces it
	 * with an empty list and a refresh clears it.
	 */
	public static List<MyPay_Record> list1;
	/**
	 * Email, user name and account balance from the latest page-1 reply, in that order.
	 */
	public static String[] data;
	
	private TextView tv_noData;
	private ImageView ivBack;
	private TextView tvTtile;
	private Button btnMyOrder;
	private MyPay myPay;
	private RelativeLayout progressBar;
	private TextView tvHintMsg;
	private TextView tvAccount;
	private TextView tvName;
	private Button btnFind;
	private TextView tvYe;
	private TextView tvActiveYe;
	private TextView tvTotalYe;
	private TextView tvWaitActive;
	private Button btnCharge;	//账户充值	
	private Button btnActive;	//激活
	Intent intent;
	/**
	 * page is the 1-based page sent in the URL; req_id grows by one for each request with flag "",
	 * and the handler compares it with msg.arg1.
	 */
	private int page, req_id;
	/**
	 * Set by refresh and load-more; the page-1 branch with records shows the refresh time, scrolls
	 * to row 1 and clears it.
	 */
	private boolean is_fresh = false;
	public static MyPayActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_pay);
		init();
		handler = new MyHandler(this);
		http("", get_url + "&user_id=" + IDUtil.get_must_uid(MyPayActivity.this) + "&page=" + page,Utils.getCheckCodeL());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reruns onCreate with the new intent's extras, so the layout is rebuilt, page returns to
		// 1 and a new first-page request starts.
		onCreate(intent.getExtras());
	}
	
	private void init() {
		page = 1;
		instance = this;
		// A new empty list each time, so records from an earlier load are not shown again.
		list1 = new ArrayList<MyPay_Record>();
		ivBack 		= (ImageView) findViewById(R.id.hard_ivBack);
		tvTtile 	= (TextView) findViewById(R.id.hard_tvTitle);
		btnMyOrder 	= (Button) findViewById(R.id.hard_btnOrange);
		tv_noData	= (TextView) findViewById(R.id.tv_noData);
		//加入header
		listview 	= (MyListView) findViewById(R.id.listview);
		// Must run after listview is found, because the header is added to it.
		initHead();
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg 	= (TextView) findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		tvTtile.setText(getString(R.string.my_pay_title));
		btnMyOrder.setText(getString(R.string.my_pay_text_order));
		btnMyOrder.setOnClickListener(this);
		progressBar.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		listview.setRefreshTime(Utils.getSysTime());
	}
	
	private void initHead() {
		View view = LayoutInflater.from(this).inflate(R.layout.include_head_mypay, null);
		
		tvAccount 	= (TextView) view.findViewById(R.id.my_pay_tvAccount);
		tvName 		= (TextView) view.findViewById(R.id.my_pay_tvName);
		btnFind 	= (Button) 	 view.findViewById(R.id.my_pay_btnFind);
		tvYe 		= (TextView) view.findViewById(R.id.my_pay_tvYe);
		tvActiveYe 	= (TextView) view.findViewById(R.id.my_pay_tvActiveYe);
		tvTotalYe 	= (TextView) view.findViewById(R.id.my_pay_tvTotalYe);
		tvWaitActive = (TextView)view.findViewById(R.id.my_pay_tvWaitActive);
		btnCharge 	= (Button) 	 view.findViewById(R.id.my_pay_btnCharge);
		btnActive 	= (Button) 	 view.findViewById(R.id.my_pay_btnActive);
		
		btnFind.setOnClickListener(this);
		btnCharge.setOnClickListener(this);
		btnActive.setOnClickListener(this);
		
		// The header takes list position 0, which is why a refresh later selects position 1, the
		// first record.
		listview.addHeaderView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_pay_btnFind:
			intent = new Intent(this,FindPayActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.my_pay_btnCharge:
			intent = new Intent(this,SbChargeActivity.class);
			// Stores "putong" through Sp_click before the charge screen opens.
			Sp_click.setParam(this, "putong");
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.my_pay_btnActive:
			intent = new Intent(this,WaitActiveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange :
			intent = new Intent(this,OrderActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * API调用方法
	 * @param flag 请求标志
	 * @param path 链接
	 * @param list 传递参数
	 */
	private void http(final String flag,final String path,final List<NameValuePair> list){
		// Each call starts its own thread. Any exception, including a failed parse, is reported as
		// what -6, which shows the time-out hint. Only flag "" reads the body; any other flag
		// sends what 0 with a null obj, which the handler skips after hiding the progress bar.
		final int id = flag.equals("") ? ++req_id : 0;
		new Thread(){
			android.os.Message msg ;
			public void run() {
				InputStream is = null;
				msg = new android.os.Message();
				// Carries the request id so the handler can tell a stale reply; it is 0 for other
				// flags.
				msg.arg1 = id;
				try {
						is = MyHttp.getIO(MyPayActivity.this,path,list);
						if (flag.equals("")) {
							// The reply is parsed into list1 on the main thread, only if still current.
							msg.what = 0;
							msg.obj = IO.bytes(is);
						}
					// Also sent for flags other than "", with what 0 and obj still null.
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally{
					// Runs after success and after failure, so the stream is closed on both paths.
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
	
	private class MyHandler extends Handler {
		/**
		 * Weak reference, so a pending message does not keep a finished activity reachable through
		 * this handler.
		 */
		WeakReference<MyPayActivity> activityRef;
		public MyHandler(MyPayActivity activity) {
			activityRef = new WeakReference<MyPayActivity>(activity);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			MyPayActivity activity = activityRef.get();
			switch (msg.what) {
			case -6:
				progressBar.setVisibility(View.GONE);
				listview.stopRefresh();
				listview.stopLoadMore();
				// Undoes the increment from a failed load-more: a failure while asking for page 3
				// sets page back to 2, so the next load-more asks for 3 again; page 1 is never
				// lowered.
				if(page>1) page--;
				ShowCommon.timeOutHint(activity);
				break;
			case 0:
				// A reply without obj comes from a request with another flag, which parses nothing.
				if (msg.obj != null) {
					// Example: a refresh sends id 2 while id 1 is still running; reply 1 arrives
					// with arg1 1, differs from req_id 2 and is ignored, leaving the progress bar
					// as it was.
					if (msg.arg1 != req_id) {
						break;
					}
					// Replaces the byte array with the parsed result, so the cast below sees a
					// MyPay or null.
					msg.obj = MyPayXmlParse.get(new ByteArrayInputStream((byte[]) msg.obj));
				}
				progressBar.setVisibility(View.GONE);
				myPay = (MyPay) msg.obj;
				if (myPay != null) {
					if (page == 1) {
						//解析数据
						tvAccount.setText(myPay.getEmail());
						tvName.setText(myPay.getUser_name());
						tvYe.setText("￥" + Utils.priceFormat(myPay.getAcct_over()));
						tvActiveYe.setText("￥" + Utils.priceFormat(myPay.getAction_over()));
						// The total shown is the account balance plus the active balance, summed
						// by priceAdd.
						tvTotalYe.setText("￥" + Utils.priceAdd(myPay.getAcct_over(), myPay.getAction_over()));
						// A null or empty not-yet-active amount is shown as ￥0.00.
						if (myPay.getNo_action_over() != null && myPay.getNo_action_over().length() > 0) {
							tvWaitActive.setText("￥" + Utils.priceFormat(myPay.getNo_action_over()));
						} else {
							tvWaitActive.setText("￥0.00");
						}
						data = new String[]{myPay.getEmail(),myPay.getUser_name(),myPay.getAcct_over()};
						if (list1 != null && list1.size() > 0) {//有数据
							tv_noData.setVisibility(View.GONE);
							// A new adapter over list1 is built on every page-1 render with
							// records.
							adapter = new MyPayAdapter(activity, list1);
							if (page == 1) {
								listview.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							if (is_fresh) {//下拉刷新
								showFreshTime();
								listview.setSelection(1);
								is_fresh = false;
							}
							//如果记录小于一页，则设置上拉状态为false
							if (list1.size() % 10 == 0) {
								listview.setPullLoadEnable(true);
							}else{
								listview.setPullLoadEnable(false);
							}
							//设置上拉刷新
							listview.setXListViewListener(activity);
						} else {//没有数据
							// With no records, refresh, load-more and the listener are all
							// switched off and the adapter removed.
							tv_noData.setVisibility(View.VISIBLE);
							//下拉刷新，上拉加载更多无效
							listview.setPullRefreshEnable(false);
							listview.setPullLoadEnable(false);
							listview.setXListViewListener(null);
							listview.setAdapter(null);
						}
					} else {
						// Pages after the first only notify the existing adapter and close the
						// load-more footer.
						adapter.notifyDataSetChanged();
						listview.stopLoadMore();
						if (list1.size() % 10 == 0) {
							listview.setPullLoadEnable(true);
						}else{
							listview.setPullLoadEnable(false);
						}
					}
				}
				break;
			default:
				break;	
			}
		}
	}
	
	//监听手机上物理返回按钮，关闭当前界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes the activity and still passes the key on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		// The work runs 2000 ms later on the main thread through the handler.
		handler.postDelayed(new Runnable() {
			public void run() {
				is_fresh = true;
				if(list1!=null&&list1.size()>0){
					// Cleared before the request so the list shows empty until page 1 arrives.
					list1.clear();//清空数据
				}
				if(adapter!=null) adapter.notifyDataSetChanged();
				page = 1;
				// 执行刷新数据操作
				http("", get_url + "&user_id=" + IDUtil.get_must_uid(MyPayActivity.this) + "&page=" + page,Utils.getCheckCodeL());
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {
				// Also set for load-more, though only the page-1 branch reads and clears it.
				is_fresh = true;
				page++;// 执行加载更多操作
				http("", get_url + "&user_id=" + IDUtil.get_must_uid(MyPayActivity.this) + "&page=" + page,Utils.getCheckCodeL());
			}
		}, 2000);
	}
	
	private void showFreshTime() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());
		// Keeps the same time string in ArrayData.fresh_time as a one-element array.
		ArrayData.fresh_time = new String[]{Utils.getSysTime()};
	}
}
