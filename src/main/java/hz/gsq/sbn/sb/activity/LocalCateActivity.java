/*
 * Shows a category screen for either local or shop mode: a search box, an ad pager and a category
 * grid sit in a list header above a paged list of goods. onCreate sends two background requests.
 * The category reply is parsed into the static fast, and the goods reply bytes reach MyHandler on
 * the main thread, which shows list1. Refresh and load-more re-run the goods request after a
 * delay, with a request id so that stale replies are dropped. While the screen is started, a
 * scheduler turns the ad pager every three seconds through uHandler.
 */
package hz.gsq.sbn.sb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.adapter.d.FastGoodAdapter;
import hz.gsq.sbn.sb.adapter.j.LocalCateAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.db.Sp_Cache;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.domain.j.Fast;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.ShopXmlParse;
import hz.gsq.sbn.sb.parse.j.FastCateParse;
import hz.gsq.sbn.sb.service.CacheInsertService;
import hz.gsq.sbn.sb.service.CacheQueryService;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.view.InnerGridView;
import hz.gsq.sbn.sb.view.MyListView;
import hz.gsq.sbn.sb.view.viewpager.AdvScan;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;

/**
 * Acts as its own listener for the back and settings buttons, for pull-refresh and load-more on
 * the list, and for taps on goods rows.
 */
public class LocalCateActivity extends Activity 
		 implements View.OnClickListener,MyListView.IXListViewListener,AdapterView.OnItemClickListener{
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnSet;
	
	private MyListView listview;
	/**
	 * Static, so worker threads reach whichever handler onCreate assigned most recently.
	 */
	public static Handler handler;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	
	private RelativeLayout rlWords;
	/**
	 * Index of the ad page to show next; written by the scheduler thread and read by uHandler on
	 * the main thread.
	 */
	public static int currentItem;
	private EditText etWords;
	public static String keyword;
	public static boolean is_words;
	private FrameLayout fl_adv;
	private ViewPager viewpager;
	private LinearLayout lldot;
	private TextView tvCate;
	private InnerGridView gridview;
	private TextView tvCate0;
	private ScheduledExecutorService scheduledExecutorService;
	
	
	
	/**
	 * Assigned on a worker thread before message 0 is sent, so the handler reads it only after it
	 * is set.
	 */
	public static Fast fast;
	private String get_url;
	
	/**
	 * Re-created empty in every init; row positions in the list are shifted by two relative to
	 * this list.
	 */
	public static List<Local_Good> list1;
	/**
	 * req_id grows by one per goods request and is never reset, so only the newest goods reply is
	 * applied.
	 */
	private int pageIndex,req_id;
	private String init_url=PathUtil.group_url;
	private String good_url;
	/**
	 * Set by onRefresh so that the next goods reply stamps the refresh time and scrolls back to
	 * the first row.
	 */
	private boolean is_fresh=false;
	private FastGoodAdapter goodAdapter;
	
	public static String cate_id;
	public static String cate_name;
	public static LocalCateActivity instance;
	
	private String root_cate_id;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cate_shop);
		
		// init must run before the requests, because it sets get_url, root_cate_id and pageIndex,
		// which the URLs below use.
		init();
		// The handler must exist before any worker thread is started, since the threads call
		// handler.sendMessage.
		handler=new MyHandler(this);
		
		//【网络请求】
		http("", get_url+"city_id="+IDUtil.get_cid(this), null);
		
		//local_good
		good_url=init_url
				+"&sort_by=5"+IDUtil.getLocal_xyPath(this)+"&fg_value=400000"
				+"&city_id="+IDUtil.get_cid(this)
				+"&root_cate_id="+root_cate_id;
		http("good", good_url+"&pageIndex="+pageIndex, Utils.getCheckCodeL());		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-running onCreate resets the statics and replaces handler; replies still in flight
		// carry older ids and are ignored.
		this.onCreate(intent.getExtras());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, the search box takes focus again.
		etWords.setFocusable(true);
		etWords.setFocusableInTouchMode(true);
		etWords.requestFocus();
	}

	private void init() {
		instance=this;
		cate_id="";
		cate_name="";
		pageIndex=0;
		keyword="";
		is_words=false;
		root_cate_id="";
		list1=new ArrayList<Local_Good>();
		ivBack=(ImageView) findViewById(R.id.hard_ivBack);
		tvTitle=(TextView) findViewById(R.id.hard_tvTitle);
		btnSet=(Button) findViewById(R.id.hard_btnOrange);
		listview=(MyListView) findViewById(R.id.listview);
		pb=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg=(TextView) findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		// The click origin stored by Sp_click decides the title, the category URL and the root
		// category sent with the goods request.
		if(Sp_click.getParam(this).equals("main_local")){
			tvTitle.setText(getString(R.string.native_title));
			get_url=PathUtil.local_cate_url;
			root_cate_id="61958";
		}else if(Sp_click.getParam(this).equals("main_shop")){
			tvTitle.setText(getString(R.string.shop_title));
			get_url=PathUtil.shop_cate_url;
			root_cate_id="50129";
		}
		btnSet.setOnClickListener(this);
		
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		//listview
		listview.setRefreshTime(Utils.getSysTime());
		listview.setOnItemClickListener(this);
		
		// Search box, ad pager and category grid live in one header view, so they scroll with the
		// goods list.
		View vHead=LayoutInflater.from(this).inflate(R.layout.include_head_fastcate, null);
		rlWords=(RelativeLayout) vHead.findViewById(R.id.common_rlWords);
		etWords=(EditText) vHead.findViewById(R.id.common_etWords);
		fl_adv=(FrameLayout) vHead.findViewById(R.id.adv_flParent);
		viewpager=(ViewPager) vHead.findViewById(R.id.viewpager);
		lldot=(LinearLayout) vHead.findViewById(R.id.lldot);
		tvCate=(TextView) vHead.findViewById(R.id.deli_cate_tvCate);
		gridview=(InnerGridView) vHead.findViewById(R.id.gridview);
		tvCate0=(TextView) vHead.findViewById(R.id.deli_cate_tvCate0);
		listview.addHeaderView(vHead);
		
		// Load-more stays off until a goods reply shows that a full page of 20 may have more after
		// it.
		listview.setPullLoadEnable(false);
		
		rlWords.setVisibility(View.VISIBLE);
		etWords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//隐藏软键盘
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// The search state goes into static fields before the search screen opens.
					is_words=true;
					keyword=etWords.getText().toString();
					InputMethodManager manager=(InputMethodManager) LocalCateActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow
							(LocalCateActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					Intent intent=new Intent(LocalCateActivity.this,LocalPartActivity.class);
					
					// The click origin switches to the search form of this screen's mode before the
					// search screen opens, also after an earlier category or search.
					Sp_click.setParam(LocalCateActivity.this, Sp_click.getParam(LocalCateActivity.this).endsWith("shop") ? "search_shop" : "search_local");
					
					//防止多次点进搜索页面
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					break;

				default:
					break;
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			// A logged-in user is taken as a non-empty user array: such users open settings, and
			// all others go to login.
			if(SharedPrefer.getUser(this)!=null
					&&SharedPrefer.getUser(this).length>0){
				startActivity(new Intent(this,SetActivity.class));
			}else{
				Intent intent=new Intent(this,LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The first two list positions are not goods, so position 5 opens list1.get(3) and
		// positions 0 and 1 do nothing.
		if(position>=2){
			Intent intent=new Intent(LocalCateActivity.this,GoodDetailActivity.class);
			intent.putExtra("good_id", list1.get(position-2).getId());
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}
	
	/**
	 * 网络请求
	 * @param flag
	 * @param path
	 * @param list
	 */
	private void http(final String flag,final String path,final List<NameValuePair> list){
		// Only goods requests take a new id. If a refresh sends id 3 and a load-more then sends id
		// 4, a late reply 3 finds req_id 4 and is dropped. Category requests carry 0 and are never
		// checked.
		final int id=flag.equals("good")?++req_id:0;
		new Thread(){
			@Override
			public void run() {
				Message msg=new Message();
				msg.arg1=id;
				InputStream io=null;
				try {
					// An empty flag means the category request, whose JSON is parsed here on the
					// worker thread.
					if(flag.equals("")){
						String json=MyHttp.getJson(path, list);
						fast=FastCateParse.get(json);
						msg.what=0;
					}else if(flag.equals("good")){
						io=MyHttp.getIO(LocalCateActivity.this, path, list);
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj=IO.bytes(io);
						msg.what=1;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					//超时--|无网
					if(MyHttp.isNetConnnection(LocalCateActivity.this)){
						handler.sendEmptyMessage(-6);
					}else{
						//【缓存】
						Sp_Cache.set(LocalCateActivity.this, "local");
						LocalCateActivity.this.startService(new Intent(LocalCateActivity.this,CacheQueryService.class));
					}
				}finally{
					// The stream is closed whether or not the request failed; it stays null on the
					// category path.
					try {
						if(io!=null) io.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	private class MyHandler extends Handler{
		/**
		 * Holds the activity weakly, so pending messages do not keep a finished screen in memory.
		 */
		WeakReference<LocalCateActivity> wr;
		public MyHandler(LocalCateActivity activity){
			wr=new WeakReference<LocalCateActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			LocalCateActivity activity=wr.get();
			switch (msg.what) {
			//超时
			case -6:
				// Hides the spinner and ends both pull animations, so the list does not stay in
				// the loading state.
				ShowCommon.timeOutHint(activity);
				pb.setVisibility(View.GONE);
				listview.stopRefresh();
				listview.stopLoadMore();
				break;
			//fast
			case 0:
				pb.setVisibility(View.GONE);
				// With no category data, the ad area, the title and the grid are all hidden.
				if(fast!=null){
					if(fast.getList_adv()!=null&&fast.getList_adv().size()>0){
						fl_adv.setVisibility(View.VISIBLE);
						AdvScan.adv(activity, "local_cate", viewpager, lldot, fast.getList_adv());
					}else{
						fl_adv.setVisibility(View.GONE);
					}
					if(fast.getList_cate()!=null&&fast.getList_cate().size()>0){
						tvCate.setVisibility(View.VISIBLE);
						gridview.setVisibility(View.VISIBLE);
						tvCate.setText(fast.getCategroy_title());
						gridview.setAdapter(new LocalCateAdapter(activity, fast.getList_cate()));
					}else{
						tvCate.setVisibility(View.GONE);
						gridview.setVisibility(View.GONE);
					}
				}else{
					fl_adv.setVisibility(View.GONE);
					tvCate.setVisibility(View.GONE);
					gridview.setVisibility(View.GONE);
				}
				break;
			//good
			case 1:
				// A reply without obj comes from the offline cache, which has filled list1 itself.
				if(msg.obj!=null){
					// A goods reply whose id is not the latest is ignored before parsing, so an
					// older page cannot overwrite a newer one.
					if(msg.arg1!=req_id){
						break;
					}
					ShopXmlParse.get("native", new ByteArrayInputStream((byte[]) msg.obj));
				}
				pb.setVisibility(View.GONE);
				tvCate0.setText(getString(R.string.deli_cate_text_hotsell));
				if(list1!=null&&list1.size()>0){
					listview.setVisibility(View.VISIBLE);
					FastGoodAdapter adapter=new FastGoodAdapter(activity, "group", list1);
					// The first page installs a new adapter and, when online, starts the cache
					// insert service under the "local" key. Later pages only notify goodAdapter,
					// which holds the same list1.
					if(pageIndex==0){
						listview.setAdapter(adapter);
						goodAdapter=adapter;
						if(MyHttp.isNetConnnection(activity)){
							Sp_Cache.set(activity, "local");
							LocalCateActivity.this.startService(new Intent(activity,CacheInsertService.class));
						}
					}else{
						goodAdapter.notifyDataSetChanged();
						listview.stopLoadMore();
					}
					// After a pull-refresh, the time is stamped and the list jumps to position 1.
					if(is_fresh){
						showFreshTime();
						listview.setSelection(1);
						is_fresh=false;
					}
					// A size that is a multiple of the page size suggests more may follow: 40
					// goods turn load-more on, and 35 turn it off.
					if(list1.size()%20==0){
						listview.setPullLoadEnable(true);
					}else{
						listview.setPullLoadEnable(false);
					}
					// The refresh and load-more listener is registered only once goods exist, so
					// these gestures do nothing before that.
					listview.setXListViewListener(activity);
				}else{
					// With no goods, the adapter is removed so that no old rows remain.
					listview.setVisibility(View.VISIBLE);
					listview.setAdapter(null);
					if(is_fresh){
						showFreshTime();
						is_fresh=false;
					}
				}
				break;
			}
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and is still passed on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRefresh() {
		// After a two-second delay, the old rows are cleared and shown as empty, pageIndex returns
		// to 0 and page 0 is requested again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh=true;
				if(list1!=null&&list1.size()>0){
					list1.clear();
					goodAdapter.notifyDataSetChanged();
				}
				pageIndex=0;
				http("good", good_url+"&pageIndex="+pageIndex, Utils.getCheckCodeL());
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageIndex is advanced before the request, so the reply is treated as a later
				// page and appended through notify.
				pageIndex+=1;
				http("good", good_url+"&pageIndex="+pageIndex, Utils.getCheckCodeL());
			}
		}, 2000);
	}
	
	private void showFreshTime() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());
		// Keeps the refresh time in a shared one-element array as well as in the list header.
		ArrayData.fresh_time=new String[]{Utils.getSysTime()};
	}
	
	
	private class ScrollTask implements Runnable{
		@Override
		public void run() {
			// Locks on the pager while the index is changed; with no ads loaded the tick is
			// skipped.
			synchronized (viewpager) {
				// 广告数据未加载时跳过
				if(fast==null||fast.getList_adv()==null||fast.getList_adv().size()==0){
					return;
				}
				// The index wraps around the ad count: with 3 ads, index 2 becomes 0.
				currentItem=(currentItem+1)%fast.getList_adv().size();
				// The pager itself is changed only on the main thread, through uHandler, which is
				// created there when the activity is built.
				uHandler.obtainMessage().sendToTarget();
			}
		}//run
	}
	
	private Handler uHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			viewpager.setCurrentItem(currentItem);
		}
	};
	
    @Override
	protected void onStart() {
		// A new executor is needed on each start, because onStop shuts the old one down. The first
		// scroll comes after 1 second and then every 3 seconds.
		scheduledExecutorService=Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Shutting down on stop means the ads do not turn while the screen is hidden.
		scheduledExecutorService.shutdown();
		super.onStop();
	}
}
