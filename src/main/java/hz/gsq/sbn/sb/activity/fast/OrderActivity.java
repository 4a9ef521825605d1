/*
 * Lists the user's orders, filtered by a status code chosen from radio tabs and loaded page by
 * page. Every request goes through http, which tags it with a new req_id, reads the raw reply on a
 * worker thread and posts it as message 0. MyHandler parses that reply into the static list1 only
 * if its tag is still the latest, so replies to superseded requests are dropped. Tab changes,
 * pull-to-refresh and message 1 reset page to 1 and clear list1 first, while load-more raises page
 * and keeps the rows already shown. The static handler also runs the delayed refresh and load-more
 * runnables, and onDestroy detaches it only when it still belongs to this instance.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.d.OrderAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.domain.d.Order_Store;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.OrderXmlParse;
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

public class OrderActivity extends Activity implements View.OnClickListener,MyListView.IXListViewListener,RadioGroup.OnCheckedChangeListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tv_noData;
	private MyListView listView;
	/**
	 * Public and static so other code can reach the tabs; onDestroy sets it to null.
	 */
	public static RadioGroup radiogroup;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio4;
	private RadioButton radio5;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	
	
	private String get_url;
	/**
	 * page starts at 1 in init; req_id rises with every request and is not reset by init.
	 */
	private int page,req_id;//商品page记录下单页数
	private String status;//已选择的订单类型
	/**
	 * Set by tab changes, refresh and message 1; the next accepted reply shows the refresh time,
	 * scrolls to row 1 and clears it.
	 */
	private boolean is_fresh=false;
	private OrderAdapter adapter;
	
	/**
	 * Filled by the parser on the main thread and shared with the adapter, so clearing it also
	 * empties what the list shows.
	 */
	public static List<Order_Store> list1;
	public static  Handler  handler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_order);
		
		init();
		handler=new MyHandler(this);
		
		// A "set_divide" extra checks a tab, and the change listener issues the request; an
		// unrecognised value checks nothing, so no request is made and the progress bar stays up.
		if(this.getIntent().getStringExtra("set_divide")!=null){
			String radio=this.getIntent().getStringExtra("set_divide");
			if(radio.equals("wait_pay")){
				radio1.setChecked(true);
			}else if(radio.equals("wait_send")){
				radio2.setChecked(true);
			}else if(radio.equals("wait_receive")){
				radio3.setChecked(true);
			}else if(radio.equals("wait_comment")){
				radio4.setChecked(true);
			}else if(radio.equals("return")){
				radio5.setChecked(true);
			}
		}else{
			// Without the extra, all orders are loaded, since init left status empty and page at
			// 1, ending the URL in "&status=&page=1".
			get_url=PathUtil.my_order_url+"&user_id="+IDUtil.get_must_uid(this)+"&status="+status+"&page="+page;
			http("",get_url,Utils.getCheckCodeL());
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		this.onCreate(intent.getExtras());
	}
	
	private void init(){
		// A new list each time, so an adapter built earlier keeps the old one until message 0
		// creates a new adapter for page 1.
		list1=new ArrayList<Order_Store>();
		page=1;
		status="";
		
		
		ivBack=(ImageView) findViewById(R.id.ivBack);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		radiogroup=(RadioGroup) findViewById(R.id.tab_radiogroup);
		radio1 = (RadioButton) findViewById(R.id.tab_radio1);
		radio2 = (RadioButton) findViewById(R.id.tab_radio2);
		radio3 = (RadioButton) findViewById(R.id.tab_radio3);
		radio4 = (RadioButton) findViewById(R.id.tab_radio4);
		radio5 = (RadioButton) findViewById(R.id.tab_radio5);
		tv_noData=(TextView) findViewById(R.id.tv_noData);
		listView=(MyListView) findViewById(R.id.listview);
		pb=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg=(TextView) findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(this.getString(R.string.order_title));
		
		// The listener is set before onCreate checks a tab, so that check runs onCheckedChanged
		// and its request.
		radiogroup.setOnCheckedChangeListener(OrderActivity.this);
		
		listView.setRefreshTime(Utils.getSysTime());
		
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(this.getString(R.string.pb_msg_loading));
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
	
	/** 
	 * 请求服务器数据
	 */
	private void http(final String flag,final String path, final List<NameValuePair> list) {
		// Captures the handler and a new request number at call time; the worker posts to that
		// handler even if the static field is replaced later.
		final Handler h=handler;
		final int id=++req_id;
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// arg1 carries the request number that message 0 compares with req_id.
				msg.arg1=id;
				InputStream is = null;
				try {
					is =MyHttp.getIO(OrderActivity.this, path, list);
					
					if(flag.equals("")){
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj=IO.bytes(is);
						msg.what=0;
					}
					
					h.sendMessage(msg);
				} catch (Exception e) {
					// Failure messages carry no request number, so even a superseded request's
					// failure hides the progress bar and shows the timeout hint.
					h.sendEmptyMessage(-6);
				}finally {// 流一定要关闭！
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Only the instance whose MyHandler is still installed detaches it, so destroying an older
		// instance leaves a newer one's handler in place.
		if(handler instanceof MyHandler&&((MyHandler)handler).wr.get()==this){
			// Drops queued replies and any pending delayed refresh or load-more runnables.
			handler.removeCallbacksAndMessages(null);
			handler=new Handler();
			radiogroup=null;
		}
		super.onDestroy();
	}
	
	
	
	
	/** 
	 * Handler机制：传递消息
	 */
	private class MyHandler extends Handler {
		WeakReference<OrderActivity> wr;
		public MyHandler(OrderActivity activity){
			wr=new WeakReference<OrderActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			OrderActivity activity=wr.get();
			switch (msg.what) {
			case 0:
				// Example: a tab change sends request 3 while request 2 is still running; reply 2
				// arrives with arg1 2, not 3, and is ignored.
				if(msg.arg1!=req_id){
					break;
				}
				OrderXmlParse.get(new ByteArrayInputStream((byte[]) msg.obj),"my_order");
				pb.setVisibility(View.GONE);
				if(list1!=null&&list1.size()>0){
					tv_noData.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					
					// Page 1 gets a new adapter over list1; later pages only notify the existing
					// adapter.
					if(page==1){
						adapter=new OrderAdapter(activity, list1, "my_order");
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					listView.stopLoadMore();
					
					if(is_fresh){
						showFreshTime();
						listView.setSelection(1);
						is_fresh=false;
					}
					// Load-more stays enabled only while the row count is a multiple of 5: 10 rows
					// enable it and 7 disable it.
					if(list1.size()%5==0){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
			        listView.setXListViewListener(activity);
				}else{
					// With no rows only the no-data text is shown; listView keeps whatever
					// visibility it had.
					tv_noData.setVisibility(View.VISIBLE);
				}
				
				break;
			case 1:
				is_fresh=true;
				
				// Forces status "1000", the same code that tab_radio4 selects, without checking
				// that tab.
				status="1000";
				page=1;
				if(list1!=null&&list1.size()>0){
					list1.clear();
				}
				pb.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				listView.setAdapter(null);
				get_url=PathUtil.my_order_url+"&user_id="+IDUtil.get_must_uid(OrderActivity.this)+"&status="+status+"&page="+page;
				http("",get_url,Utils.getCheckCodeL());
				break;
			case -6:
				pb.setVisibility(View.GONE);
				listView.stopRefresh();
				listView.stopLoadMore();
				ShowCommon.timeOutHint(activity);
				break;
			default:
				break;
			
			}
		}
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms on the shared handler, then clears list1 and requests page 1 with the
		// current status.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				is_fresh=true;
				if(list1!=null&&list1.size()>0){
					list1.clear();
				}
				page=1;
				get_url=PathUtil.my_order_url+"&user_id="+IDUtil.get_must_uid(OrderActivity.this)+"&status="+status+"&page="+page;
				http("",get_url,Utils.getCheckCodeL());
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// page goes up before the request and list1 is kept, so the next page adds to the
				// rows already shown.
				page++;
				get_url=PathUtil.my_order_url+"&user_id="+IDUtil.get_must_uid(OrderActivity.this)+"&status="+status+"&page="+page;
				http("",get_url,Utils.getCheckCodeL());
			}
		}, 2000);
	}
	
	/**
	 * Stops both the refresh and load-more indicators and records the time both on the list header
	 * and in ArrayData.
	 */
	private void showFreshTime() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Utils.getSysTime());
		ArrayData.fresh_time=new String[]{Utils.getSysTime()};
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		is_fresh=true;
		// Ids not listed leave status unchanged; the listed ones map to server codes, for example
		// tab_radio2 to "21".
		switch (checkedId) {
		case R.id.tab_radio0://全部
			status="";
			break;
		case R.id.tab_radio1://待付款
			status="12";
			break;
		case R.id.tab_radio2://待发货
			status="21";
			break;
		case R.id.tab_radio3://待收货
			status="31";
			break;
		case R.id.tab_radio4://待评价
			status="1000";
			break;
		case R.id.tab_radio5:
			status="1";
			break;
		case R.id.tab_radio6:
			status="41";
			break;
		}
		
		page=1;
		if(list1!=null&&list1.size()>0){
			list1.clear();
		}
		
		pb.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// Detaching the adapter and hiding the list keeps the cleared list1 off screen until page
		// 1 arrives.
		listView.setAdapter(null);
		get_url=PathUtil.my_order_url+"&user_id="+IDUtil.get_must_uid(this)+"&status="+status+"&page="+page;
		http("",get_url,Utils.getCheckCodeL());
	}
}
