/*
 * Shows a store's orders in a paged, pull-to-refresh list filtered by a status tab. Each request
 * runs on a background thread through http, which tags it with a new req_id and posts either the
 * reply bytes or a -6 failure to the static handler. On the main thread the handler drops replies
 * whose id is no longer current, parses the rest, and reads the static list1 to build or refresh
 * the adapter. Refresh, load-more and tab changes each rebuild get_url from status and page before
 * calling http.
 */
package hz.gsq.sbn.sb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.d.OrderAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.domain.d.Order_Store;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.OrderXmlParse;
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

public class BusinessOrderActivity extends Activity implements View.OnClickListener,
		MyListView.IXListViewListener, RadioGroup.OnCheckedChangeListener {
	
	private ImageView ivBack;
	private TextView tvTitle;
	private RadioGroup radiogroup;
	private RelativeLayout pb;
	private TextView tvHintMsg,tv_noData;
	/**
	 * Static and read by the handler after each parse; init replaces it with an empty list on
	 * every onCreate.
	 */
	public static List<Order_Store> list1;
	/**
	 * page is 1-based; req_id counts requests so only the newest reply is shown.
	 */
	private int page,req_id;
	private MyListView listView;
	private String init_url=PathUtil.business_order_url;
	private String get_url;
	private String[] user;
	private String status;
	private boolean is_fresh=false;
	private OrderAdapter adapter;
	public static Handler handler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.layout_business_order);
		init();
		handler=new MyHandler(this);

		user=SharedPrefer.getUser(this);
		// user[0] is sent as user_id and user[7] as store_id; in the initial state the query ends
		// in &status=&page=1.
		get_url=init_url+"&user_id="+user[0]+"&store_id="+user[7]+"&status="+status+"&page="+page;
		http("",get_url,Utils.getCheckCodeL());
	}
	
	/**
	 * Holds the activity weakly so queued messages and delayed runnables do not keep a finished
	 * activity alive; once it is collected, every message is ignored.
	 */
	private static class MyHandler extends Handler{
		WeakReference<BusinessOrderActivity> activityRef;
		
		public MyHandler(BusinessOrderActivity activity){
			activityRef=new WeakReference<BusinessOrderActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			BusinessOrderActivity activity=activityRef.get();
			if(activity==null) return;
			switch (msg.what) {
			// Sent for any failed request; stepping page back makes the next load-more ask for the
			// same page again, e.g. a failed page 3 leaves page at 2.
			case -6:
				ShowCommon.timeOutHint(activity);
				activity.pb.setVisibility(View.GONE);
				activity.listView.stopRefresh();
				activity.listView.stopLoadMore();
				if(activity.page>1) activity.page--;
				break;

			case 0:
				// Stale reply: if the tab changed after request 3 was sent, req_id is now 4 and
				// reply 3 is dropped.
				if(msg.arg1!=activity.req_id){
					break;
				}
				OrderXmlParse.get(new ByteArrayInputStream((byte[]) msg.obj),"business_mana");
				activity.pb.setVisibility(View.GONE);
				if(null!=list1&&list1.size()>0){
					activity.tv_noData.setVisibility(View.GONE);
					activity.listView.setVisibility(View.VISIBLE);
					// Page 1 gets a new adapter, since a tab change sets the list's adapter to
					// null; later pages reuse the existing adapter over list1.
					if(activity.page==1){
						activity.adapter=new OrderAdapter(activity, list1, "store_order");
						activity.listView.setAdapter(activity.adapter);
					}else{
						activity.adapter.notifyDataSetChanged();
						activity.listView.stopLoadMore();
					}
					if(activity.is_fresh){
						activity.showFreshTime();
						activity.listView.setSelection(1);
						activity.is_fresh=false;
					}
					// a full page of 10 means more may follow
					if(list1.size()%10==0){
						activity.listView.setPullLoadEnable(true);
					}else{
						activity.listView.setPullLoadEnable(false);
					}
					activity.listView.setXListViewListener(activity);
				}else{
					// The list view is not made visible on this path, so after a tab change it
					// stays hidden.
					activity.tv_noData.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-running onCreate with the new extras rebuilds the views, resets page, status and
		// list1, installs a new handler and reloads page 1.
		onCreate(intent.getExtras());
	}
	
	
	private void init(){
		list1=new ArrayList<Order_Store>();
		page=1;
		status="";

		ivBack=(ImageView) findViewById(R.id.ivBack);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		radiogroup=(RadioGroup) findViewById(R.id.tab_radiogroup);
		tv_noData=(TextView) findViewById(R.id.tv_noData);
		listView=(MyListView) findViewById(R.id.listview);
		pb=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg=(TextView) findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.business_order_title));
		radiogroup.setOnCheckedChangeListener(this);
		listView.setRefreshTime(Utils.getSysTime());

		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	private void http(final String flag,final String path,final List<NameValuePair> list){
		// Incremented on the calling thread before the worker starts; the captured id is compared
		// with req_id when the reply lands.
		final int id=++req_id;

		new Thread(){

			@Override
			public void run() {
				InputStream io = null;
				// A new Message has what 0, so a non-empty flag still sends message 0 without
				// the reply bytes.
				Message msg=new Message();
				msg.arg1=id;

				try {
					io=MyHttp.getIO(BusinessOrderActivity.this, path,list);
					
					if(flag.equals("")){
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj=IO.bytes(io);
						msg.what=0;
					}
					
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception while requesting or reading the reply reports -6.
					handler.sendEmptyMessage(-6);
				} finally{
					try { if(io!=null) io.close(); } catch (IOException e){e.printStackTrace();} 
				}

			}

		}.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key still goes on to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		// Runs on the main thread after 2 seconds. Clearing list1 and notifying empties the
		// visible rows before page 1 is fetched. is_fresh makes the reply stop the refresh header
		// and stamp the time.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				is_fresh=true;
				if(null!=list1&&list1.size()>0)
					list1.clear();
				if(adapter!=null) adapter.notifyDataSetChanged();
				page=1;
				get_url=init_url+"&user_id="+user[0]+"&store_id="+user[7]+"&status="+status+"&page="+page;
				http("",get_url,Utils.getCheckCodeL());
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The -6 case undoes this increment if the request fails.
				page++;
				get_url=init_url+"&user_id="+user[0]+"&store_id="+user[7]+"&status="+status+"&page="+page;
				http("",get_url,Utils.getCheckCodeL());
			}
		}, 2000);
	}
	private void showFreshTime(){
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Utils.getSysTime());
		// Also records the same time in the shared static ArrayData.fresh_time.
		ArrayData.fresh_time=new String[]{Utils.getSysTime()};
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		is_fresh=true;
		// Status codes are sent as they are; an unlisted id falls to default and keeps the
		// previous status.
		switch (checkedId) {
		case R.id.tab_radio0:
			status="";
			break;
		case R.id.tab_radio1:
			status="12";
			break;
		case R.id.tab_radio2:
			status="11";
			break;
		case R.id.tab_radio3:
			status="21";
			break;
		case R.id.tab_radio4:
			status="31";
			break;
		case R.id.tab_radio6:
			status="41";
			break;
		case R.id.tab_radio5:
			status="1";
			break;

		default:
			break;
		}
		page=1;
		if(null!=list1&&list1.size()>0)
			list1.clear();
		pb.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// With no adapter attached, the page-1 reply creates a new one.
		listView.setAdapter(null);

		get_url=init_url+"&user_id="+user[0]+"&store_id="+user[7]+"&status="+status+"&page="+page;
		http("",get_url,Utils.getCheckCodeL());
	}
}
