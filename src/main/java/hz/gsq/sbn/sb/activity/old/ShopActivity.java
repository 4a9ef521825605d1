/*
 * Shows shop goods fetched page by page from the server, under a header with an auto-scrolling ad
 * pager and category tiles. onCreate builds the base query, and http fetches on a background
 * thread, posting the bytes to MyHandler, which parses them on the main thread and binds or
 * refreshes the FastGoodAdapter. Pull-to-refresh and load-more call http again after a 2 second
 * delay with an adjusted pageIndex, and req_id lets the handler drop replies that a newer request
 * has replaced. Search and category taps set static fields on LocalCateActivity and open
 * LocalPartActivity. A scheduled executor started in onStart and shut down in onStop moves the ad
 * pager on every 3 seconds through uHandler.
 */
package hz.gsq.sbn.sb.activity.old;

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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.LocalCateActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.adapter.d.FastGoodAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.ShopXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.view.MyListView;
import hz.gsq.sbn.sb.view.MyListView.IXListViewListener;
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

public class ShopActivity extends Activity implements OnClickListener,IXListViewListener,OnItemClickListener {
	private String init_url=PathUtil.group_url;
	/**
	 * Base query built once in onCreate; each request appends only its own pageIndex to it.
	 */
	private String get_url;
	private MyListView listview;
	private Handler handler;
	/**
	 * pageIndex is the zero-based page last requested; req_id counts requests made with an empty
	 * flag, and only the reply tagged with the latest value is bound.
	 */
	private int pageIndex,req_id;
	public static boolean is_words;
	/**
	 *搜索关键字
	 */
	public static String keyword;
	/**
	 * Static list the handler reads after each parse; onItemClick indexes into it with the list
	 * position shifted by two.
	 */
	public static List<Local_Good> list1;
	private boolean is_fresh=false;
	private FastGoodAdapter adapter;
	Intent intent ;
	private ImageView ivBack,ivSearch;
	private TextView tvTitle;
	private RelativeLayout rl_loading,rlWords;
	private TextView tv_noData;
	private EditText etWords;
	
	public static ShopActivity instance=null; 
	/**
	 * 广告位
	 */
	private ViewPager viewPager;//广告
	private LinearLayout ll_dot;
	private	FrameLayout adv_parent;
	private ImageView ivDigital,ivFace,ivMother,ivCases,ivFood,ivHome,ivOut,ivMore0;
	/**
	 * Index of the ad page shown; ScrollTask advances it and uHandler applies it to viewPager.
	 */
	public static int currentItem  = 0;  
	private ScheduledExecutorService scheduledExecutorService;  
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	     
	    setContentView(R.layout.layout_main_local);
	    init();
	    handler=new MyHandler(this);
	    // The filters and city id are fixed here, so later pages differ from the first only in
	    // pageIndex.
	    get_url = init_url+"&sort_by=5"+IDUtil.getLocal_xyPath(this)+"&fg_value=400000&city_id="+IDUtil.get_cid(this)+"&root_cate_id=50129";
	    http("", get_url+"&pageIndex="+pageIndex,Utils.getCheckCodeL());
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-running onCreate rebuilds the views, resets paging and state through init, and starts
		// a fresh first-page request.
		onCreate(intent.getExtras());
	}
	/**
	 * Resets the static search state and list1, so data from an earlier instance is not shown.
	 */
	private void init(){
		instance=this;
		pageIndex=0;
		keyword="";
		is_words=false;
		list1=new ArrayList<Local_Good>();
		ivBack=(ImageView) findViewById(R.id.hard_ivBack);
		tvTitle=(TextView) findViewById(R.id.hard_tvTitle);
		ivSearch=(ImageView) findViewById(R.id.hard_ivSearch);
		rl_loading=(RelativeLayout) findViewById(R.id.rl_loading);
		tv_noData=(TextView) findViewById(R.id.tv_noData);
		listview=(MyListView)findViewById(R.id.listview);
		rlWords=(RelativeLayout) findViewById(R.id.common_rlWords);
		etWords=(EditText) findViewById(R.id.common_etWords);
		
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText(getString(R.string.shop_title));
		ivSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rlWords.getVisibility()==View.GONE){
					rlWords.setVisibility(View.VISIBLE);
				}else{
					rlWords.setVisibility(View.GONE);
				}
			}
		});
		
		//添加头部
		initHead();
		
		listview.setRefreshTime(Utils.getSysTime());
		listview.setOnItemClickListener(this);
		
		etWords.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {    
			        is_words=true;
			        // The keyword is copied into both static fields before LocalPartActivity
			        // starts, since that screen is opened without extras.
			        LocalCateActivity.keyword = keyword =etWords.getText().toString();
				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(ShopActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent= new Intent(ShopActivity.this,LocalPartActivity.class);
					// REORDER_TO_FRONT brings an existing LocalPartActivity forward instead of
					// stacking another one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					Sp_click.setParam(ShopActivity.this, "search_shop");
					startActivity(intent);
			        rlWords.setVisibility(View.GONE); 
		            // Returning false leaves the editor action to the default handling as well.
		            return false;    
		        }    
				return false;
			}
		});
	}
	private void initHead(){
		View view = LayoutInflater.from(this).inflate(R.layout.include_head_shop, null);
		
		adv_parent=(FrameLayout) view.findViewById(R.id.group_adv_parent);
		viewPager =(ViewPager) view.findViewById(R.id.group_adv_viewPager);  
		ll_dot=(LinearLayout) view.findViewById(R.id.group_adv_lldot);
		ivDigital=(ImageView) view.findViewById(R.id.group_ivDigital);
		ivFace=(ImageView) view.findViewById(R.id.group_ivFace);
		ivMother=(ImageView) view.findViewById(R.id.group_ivMother);
		ivCases=(ImageView) view.findViewById(R.id.group_ivCases);
		ivFood=(ImageView) view.findViewById(R.id.group_ivFood);
		ivHome=(ImageView) view.findViewById(R.id.group_ivHome);
		ivOut=(ImageView) view.findViewById(R.id.group_ivOut);
		ivMore0=(ImageView) view.findViewById(R.id.group_ivMore0);
		ImageView[] iv={ivDigital,ivFace,ivMother,ivCases,ivFood,ivHome,ivOut,ivMore0};
		for(int i=0;i<iv.length;i++){
			iv[i].setOnClickListener(this);
		}
		
		listview.addHeaderView(view);
		// No adapter and both pull gestures stay off until the first reply arrives; case 0 of
		// MyHandler turns them on.
		listview.setAdapter(null);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		advDeal();
	}
	
	@Override
	public void onClick(View v) {
		// The intent is built before the switch and started after it, so every tap, the "more"
		// tile and unknown ids included, opens LocalPartActivity; the more tile only logs a click
		// and keeps the previous category.
		intent= new Intent(this,LocalPartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		switch (v.getId()) {
		case R.id.group_ivDigital:
			cate("50195", "家用电器");
			break;
		case R.id.group_ivFace:
			cate("50176", "美容美妆");
			break;
		case R.id.group_ivMother:
			cate("50177", "母婴用品");
			break;
		case R.id.group_ivCases:
			cate("50171", "鞋包配饰");
			break;
		case R.id.group_ivFood:
			cate("50179", "美食保健");
			break;
		case R.id.group_ivHome:
			cate("50178", "家居家装");
			break;
		case R.id.group_ivOut:
			cate("50172", "运动户外");
			break;
		case R.id.group_ivMore0:
			Sp_click.setParam(this, "more0");
			break;

		default:
			break;
		}
		startActivity(intent);
	}

	/** A category tile opens LocalPartActivity on that shop category, as a category tapped in LocalCateActivity does. */
	private void cate(String id, String name) {
		LocalCateActivity.cate_id = id;
		LocalCateActivity.cate_name = name;
		Sp_click.setParam(this, "cate_shop");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are not goods rows, so position 5 opens list1.get(3).
		if(position!=0&&position!=1){
			Intent intent = new Intent(this, GoodDetailActivity.class);
			intent.putExtra("good_id",list1.get(position-2).getId());
			startActivity(intent);
		}
	}
	
	
	private void http(final String flag, final String path, final List<NameValuePair> list){
		// Only an empty flag takes a new request number, so starting request 3 while request 2 is
		// pending makes reply 2 stale.
		final int id=flag.equals("")?++req_id:0;
		new Thread(){
			public void run() {
				InputStream is = null;
				Message msg=new Message();
				msg.arg1=id;
				try {
					is = MyHttp.getIO(ShopActivity.this, path, list);
					// Only the empty flag reads the response. Message.what still defaults to 0,
					// so any other flag is also handled as case 0.
					if(flag.equals("")){
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj=IO.bytes(is);
						msg.what=0;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure, whether a network error or reading the bytes, is reported as
					// -6, which MyHandler treats as a timeout.
					handler.sendEmptyMessage(-6);
				}finally{
					if(is!=null){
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
	private class MyHandler extends Handler{
		/**
		 * The activity is held weakly so a pending message does not keep a finished screen alive.
		 */
		WeakReference<ShopActivity> wr;
		public MyHandler(ShopActivity activity){
			wr=new WeakReference<ShopActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final ShopActivity activity = wr.get();
			switch (msg.what) {
			case -6://联网超时
				rl_loading.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				listview.stopRefresh();
				listview.stopLoadMore();
				// Rolling pageIndex back makes the next load-more ask again for the page that
				// failed: a failure on page 2 leaves pageIndex at 1.
				if(pageIndex>0){
					pageIndex-=1;
				}
				is_fresh=false;
				break;
			case 0:
				// A reply without obj comes from a request with another flag, which parses nothing.
				if(msg.obj!=null){
					// A reply for an older request is dropped whole, including the loading and
					// list updates below.
					if(msg.arg1!=req_id){
						break;
					}
					ShopXmlParse.get("shop",new ByteArrayInputStream((byte[]) msg.obj));
				}
				rl_loading.setVisibility(View.GONE);
				if(list1!=null&&list1.size()>0){
					listview.setVisibility(View.VISIBLE);
					tv_noData.setVisibility(View.GONE);
					// Page 0 replaces the adapter; later pages only notify it, since they reuse
					// list1.
					if(pageIndex==0){
						adapter=new FastGoodAdapter(activity, "group",list1);
						listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					listview.stopLoadMore();
					if(is_fresh){
						showFreshTime();
						listview.setSelection(1);
						is_fresh=false;
					}
					listview.setPullRefreshEnable(true);
					// A size that is a multiple of 20 is treated as a full last page, so 40 goods
					// keep load-more on and 37 turn it off.
					if(list1.size()%20==0){
						listview.setPullLoadEnable(true);
					}else{
						listview.setPullLoadEnable(false);
					}
					listview.setXListViewListener(activity);
				}else{
					tv_noData.setVisibility(View.VISIBLE);
					listview.setPullRefreshEnable(true);
					listview.setPullLoadEnable(false);
					// With no goods the listener is removed, so pull gestures reach neither
					// onRefresh nor onLoadMore.
					listview.setXListViewListener(null);
					listview.setAdapter(null);
				}
				break;
			case 6:
				viewPager.setCurrentItem(currentItem);		
				break;
			default:
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and the event is still passed on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	public void onRefresh() {
		// After the 2 second delay, list1 and the adapter are emptied and the first page is asked
		// for again; is_fresh makes the next reply update the refresh time and select row 1.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh=true;
				if(list1!=null&&list1.size()>0){
					list1.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				pageIndex=0;
				http("", get_url+"&pageIndex="+pageIndex,Utils.getCheckCodeL());
			}
		}, 2000);	
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageIndex is raised before the request and rolled back by case -6 of MyHandler
				// if it fails.
				pageIndex+=1;
				http("", get_url+"&pageIndex="+pageIndex,Utils.getCheckCodeL());
			}
		}, 2000);	
	}

	private void showFreshTime(){
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());
		// The refresh time is also kept in ArrayData.fresh_time for use outside this screen.
		ArrayData.fresh_time= new String[]{Utils.getSysTime()};
	}

	
	/**
	 * 处理广告
	 */
	private void advDeal(){
		// Ads come from MainActivity.list_adv; when it is null or empty the whole ad frame is
		// hidden.
		if (MainActivity.list_adv != null&&MainActivity.list_adv.size()>0) {
			AdvScan.adv(this, "", viewPager, ll_dot, MainActivity.list_adv);
		} else{
			adv_parent.setVisibility(View.GONE);
		}
	}
	
	/** 
	 * 切换任务 
	 */  
	private class ScrollTask implements Runnable {  
	    public void run() {  
	        synchronized (viewPager) {  
	            // Wraps to the first ad after the last: with 4 ads, index 3 moves to 0.
	            currentItem = (currentItem + 1) % MainActivity.list_adv.size();  
	            // ScrollTask runs on the executor thread, so the page change is sent to uHandler
	            // to be made on the main thread.
	            uHandler.obtainMessage().sendToTarget();             
	        }  
	    }  
	}  
	//定时的Handler 
    private Handler uHandler = new Handler() {  
        @Override
        public void handleMessage(android.os.Message msg) {  
            // Runs on the main thread and shows whatever currentItem holds at that moment.
            viewPager.setCurrentItem(currentItem); 
        };  
    };
	@Override  
	protected void onStart() {  
	    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
	    // First step after 1 second, then one every 3 seconds while the activity is visible.
	    scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);  
	    super.onStart();  
	}  
    @Override  
	protected void onStop() {  
	    // Shutting down stops further scroll steps; onStart makes a new executor each time.
	    scheduledExecutorService.shutdown();  
	    super.onStop();  
	}  
	 
}
