/*
 * Shows one product's detail page and lets the user add it to the cart or buy it at once. onCreate
 * binds the views, creates a handler and starts a background request for the product detail; each
 * background request posts a numbered message that MyHandler handles on the main thread. When the
 * detail arrives, fillView fills the page, a repeating countdown task drives the group-buy timer,
 * and spec() builds the spec-choice dialog for products with more than one spec. A separate
 * scheduled executor advances the advert pager every three seconds between onStart and onStop.
 * Several fields are public static, so they are shared across instances.
 */
package hz.gsq.sbn.sb.activity.local;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.StoreHomeActivity;
import hz.gsq.sbn.sb.adapter.d.FastGoodCommentAdapter;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_Add_Cart;
import hz.gsq.sbn.sb.dialog.Dialog_CommonRespond;
import hz.gsq.sbn.sb.dialog.Dialog_GoodSpec;
import hz.gsq.sbn.sb.domain.d.Good_Spec;
import hz.gsq.sbn.sb.domain.d.Local_Comment;
import hz.gsq.sbn.sb.domain.d.Local_GoodDetail;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.GoodDetailXmlParse;
import hz.gsq.sbn.sb.parse.d.ShopCommentXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.view.InnerListView;
import hz.gsq.sbn.sb.view.viewpager.AdvScan;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One instance serves a single good_id at a time. onNewIntent reloads the page for a new good_id
 * and resets the comment list so the new product fetches its own comments.
 */
public class GoodDetailActivity extends Activity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnCart;
	
	/**
	 * 广告控件
	 */
	private ViewPager viewpager;
	private LinearLayout lldot;
	
	private TextView tvPrice;
	private TextView tvDiscount;
	private TextView tvInitCost;
	private TextView tvSale;
	
	private TextView tvName;
	private Button btnStoreServe;
	
	private TextView tvRedTag0;
	private TextView tvRedTag1;
	private TextView tvRedTag2;
	private TextView tvBlueTag0;
	private TextView tvBlueTag1;
	
	private RadioGroup radioGroup;
	private Button btnStoreHome;
	
	private WebView webView;
	private InnerListView listview;
	
	private TextView tvRemain;
	private Button btnAddCart;
	private Button btnPurchase;
	
	/**
	 * 加载动画控件
	 */
	private RelativeLayout pb;
	private TextView tvHintMsg;
	
	/**
	 * 自定义变量
	 */
	private Intent intent;
	/**
	 * Set from the background thread by the detail request, then read on the main thread once
	 * message 0 arrives; it stays null if parsing returned nothing.
	 */
	public static Local_GoodDetail good;
	private List<Local_Comment> list;
	/**
	 * Starts empty so the first onCreate reads it from the launching intent.
	 */
	private String good_id="";
	/**
	 * Decides how a cart response (message 2) is handled: true for add-to-cart, false for buy-now;
	 * it is set before each request.
	 */
	private boolean is_add;
	/**
	 * Set just before the respond dialog is first built in message 2.
	 */
	public static String hint="";
	
	//服务规格ID
	private static String spec_id="";
	
	private String get_url;
	private String comment_url;
	private String web_url;
	private AlertDialog dialog_spec;
	private AlertDialog dialog_xwork;
	private AlertDialog dialog_addcart;
	
	/**
	 * Background threads and countdownTask post to it; onCreate reassigns it each time it runs.
	 */
	public static Handler handler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_local_gooddetail);

		// The views must be bound before the handler can receive messages that touch them.
		init();
		
		handler=new MyHandler(this);
		// After onNewIntent, getIntent() still returns the old intent, so good_id is already set
		// and is not read again here.
		if(good_id.equals("")){
			this.good_id=getIntent().getStringExtra("good_id");
		}
		// Empty flag means a detail request; its result comes back as message 0.
		get_url=PathUtil.good_detail_url+"&goods_id="+good_id;
		http("", get_url, Utils.getCheckCodeL());
		
		web_url=PathUtil.good_detail_web+"&id="+good_id+Utils.getCheckCodeSP();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(web_url);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		good_id=intent.getStringExtra("good_id");
		// Re-running onCreate calls setContentView again and rebinds every view before loading the
		// new product.
		onCreate(intent.getExtras());
	}
	
	private void init(){
		is_add=false;
		// A new good (onNewIntent) fetches its own comments.
		list=null;
		
		ivBack=(ImageView)findViewById(R.id.hard_ivBack);
		tvTitle=(TextView)findViewById(R.id.hard_tvTitle);
		btnCart=(Button)findViewById(R.id.hard_btnOrange);
		
		//广告控件
		viewpager=(ViewPager)findViewById(R.id.viewpager);
		lldot=(LinearLayout)findViewById(R.id.lldot);
		
		tvPrice=(TextView)findViewById(R.id.good_detail_tvPrice);
		tvDiscount=(TextView)findViewById(R.id.good_detail_tvDiscount);
		tvInitCost=(TextView)findViewById(R.id.good_detail_tvInitCost);
		tvSale=(TextView)findViewById(R.id.good_detail_tvSale);
		
		tvName=(TextView)findViewById(R.id.good_detail_tvName);
		btnStoreServe=(Button)findViewById(R.id.good_detail_btnStoreServe);
		
		tvRedTag0=(TextView)findViewById(R.id.good_detail_tvRedTag0);
		tvRedTag1=(TextView)findViewById(R.id.good_detail_tvRedTag1);
		tvRedTag2=(TextView)findViewById(R.id.good_detail_tvRedTag2);
		tvBlueTag0=(TextView)findViewById(R.id.good_detail_tvBlueTag0);
		tvBlueTag1=(TextView)findViewById(R.id.good_detail_tvBlueTag1);
		
		radioGroup=(RadioGroup)findViewById(R.id.good_detail_radioGroup);
		btnStoreHome=(Button)findViewById(R.id.good_detail_btn2);
		
		webView=(WebView)findViewById(R.id.good_detail_webview);
		listview=(InnerListView)findViewById(R.id.listview);
		
		tvRemain=(TextView)findViewById(R.id.good_detail_tvRemain);
		btnAddCart=(Button)findViewById(R.id.good_detail_btnAddCart);
		btnPurchase=(Button)findViewById(R.id.good_detail_btnPurchase);
		
		//加载动画控件
		pb=(RelativeLayout)findViewById(R.id.progressBar);
		tvHintMsg=(TextView)findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.good_detail_title));
		btnCart.setOnClickListener(this);
		btnStoreServe.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		btnStoreHome.setOnClickListener(this);
		btnAddCart.setOnClickListener(this);
		btnPurchase.setOnClickListener(this);
		
		// The loading overlay stays up until message 0, 2 or -6 hides it.
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_getting));
		listview.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			// The countdown reposts itself every second, so it is removed before leaving.
			handler.removeCallbacks(countdownTask);
			finish();
			break;
		case R.id.hard_btnOrange:
			// Does nothing when there is no user id.
			if(IDUtil.get_must_uid(this)!=null){
				intent=new Intent(this,CartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
			
		case R.id.good_detail_btnStoreServe:
			intent=new Intent(this,StoreServeActivity.class);
			intent.putExtra("goods_id", good.getGoodsid());
			startActivity(intent);
			break;
		case R.id.good_detail_btn2:
			intent=new Intent(this,StoreHomeActivity.class);
			intent.putExtra("store_id", good.getStoreid());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
			
		case R.id.good_detail_btnAddCart:
			if(IDUtil.get_must_uid(this)!=null){
				this.is_add=true;
				// With more than one spec, the user must pick one first; the request is then sent
				// from message 6 or 7 instead of here.
				if(good.getList_spec()!=null&&good.getList_spec().size()>1){
					dialog_spec.show();
				}else{
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_joining));
					// Single-spec products are sent without a spec_id, with check_time 1; buy-now
					// below uses the same URL and differs only in how the response is handled.
					String add_cart=PathUtil.add_cart_url+"&user_id="+IDUtil.get_must_uid(this)+
						"&goods_id="+good_id+"&check_time="+1;
					http("add_cart", add_cart, Utils.getCheckCodeL());
				}
			}
			break;
		case R.id.good_detail_btnPurchase:
			if(IDUtil.get_must_uid(this)!=null){
				this.is_add=false;
				if(good.getList_spec()!=null&&good.getList_spec().size()>1){
					dialog_spec.show();
				}else{
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_joining));
					String buy_now=PathUtil.add_cart_url+"&user_id="+IDUtil.get_must_uid(this)
						+"&goods_id="+good_id+"&check_time="+1;
					http("buy_now", buy_now, Utils.getCheckCodeL());
				}
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.good_detail_radio0:
			this.listview.setVisibility(View.GONE);
			this.webView.setVisibility(View.VISIBLE);
			break;
		case R.id.good_detail_radio1:
			this.webView.setVisibility(View.GONE);
			this.listview.setVisibility(View.VISIBLE);
			// Comments are fetched only while list is null and this good's detail has loaded. Once
			// a non-null list arrives, later tab switches reuse it.
			if(list==null&&good!=null&&String.valueOf(good.getGoodsid()).equals(good_id)){
				comment_url=PathUtil.good_detail_comment+"&goods_id="+good.getGoodsid()
				+"&store_id="+good.getStoreid();
				http("comment", comment_url, Utils.getCheckCodeL());
			}
			break;
		}
	}
	
	/**
	 * Runs one request on a new thread. flag selects the parser and the message code: "" gives 0,
	 * "comment" gives 1, "add_cart" or "buy_now" gives 2 with the String array in obj. Any other
	 * flag leaves what at its default 0. The list parameter hides the field of the same name.
	 */
	private void http(final String flag,final String path,final List<NameValuePair> list){
		new Thread(){
			public void run() {
				InputStream is=null;
				Message msg=new Message();
				try {
					is=MyHttp.getIO(GoodDetailActivity.this, path, list);
					if(flag.equals("")){
						good=GoodDetailXmlParse.get(is);
						msg.what=0;
					}else if(flag.equals("comment")){
						// Writes the field, not the parameter; a null result lets a later tab
						// switch fetch again.
						GoodDetailActivity.this.list=ShopCommentXmlParse.get(is);
						msg.what=1;
					}else if(flag.equals("buy_now")||flag.equals("add_cart")){
						String[] result=ResultXmlParse.get(is);
						msg.what=2;
						msg.obj=result;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure, including a parse error, becomes message -6 and hides the
					// overlay.
					handler.sendEmptyMessage(-6);
				}finally{
					try {
						if(is!=null){
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/**
	 * First-level spec values, shared with the spec dialog; list_second holds the second-level
	 * values for the first of them.
	 */
	public static List<String> list_first;
	public static List<String> list_second;
	
	/**
	 * Only called when there is more than one spec, so list_spec.get(0) and list_first.get(0)
	 * exist. The contains check adds each distinct getSpec_1 value once, in the order first seen:
	 * specs (A,x),(B,y),(A,z) give list_first [A,B].
	 */
	private void spec(){
		List<Good_Spec> list_spec=good.getList_spec();
		
		list_first=new ArrayList<String>();
		list_second=new ArrayList<String>();
		
		for(int i=0;i<list_spec.size();i++){
			if(i==0){
				list_first.add(list_spec.get(i).getSpec_1());
			}else{
				for(int j=0;j<list_first.size();j++){
					if(!list_spec.get(i).getSpec_1().equals(list_first.get(j))&&
							!list_first.contains(list_spec.get(i).getSpec_1())){
						list_first.add(list_spec.get(i).getSpec_1());
					}
				}
			}
		}
		
		// With the example above, list_second becomes [x,z], the second values paired with A.
		for(int i=0;i<list_spec.size();i++){
			if(list_spec.get(i).getSpec_1().equals(list_first.get(0))){
				list_second.add(list_spec.get(i).getSpec_2());
			}
		}
		
		// Built once per loaded detail, after both lists are ready.
		dialog_spec=Dialog_GoodSpec.getDialog(this,"good_detail");
	}
	
	/**
	 * Called only on message 0 with a non-null good; it ends by starting the countdown logic.
	 */
	private void fillView(){
		if(good.getList_adv()!=null&&good.getList_adv().size()>0){
			AdvScan.adv(this, "good_detail", viewpager, lldot, good.getList_adv());
		}
		
		tvPrice.setText("￥"+good.getNewprice());
		// A discount of "0" or null blanks both the discount and the struck-through original
		// price.
		if(good.getDiscount()==null||good.getDiscount().equals("0")){
			tvDiscount.setText("");
			tvInitCost.setText("");
		}else{
			tvDiscount.setText(good.getDiscount()+"折");
			tvInitCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			tvInitCost.setText(good.getOldprice());
		}
		
		// Joins sales and stock with "/", leaving out zero or null parts: sales "已售5" and stock 12
		// give "已售5/库存12".
		String sales="";
		if(good.getSales()==null||good.getSales().equals("已售0")){
		}else{
			sales=good.getSales();
		}
		if(good.getStock()==null||good.getStock().equals("0")){}else{
			if(!sales.equals("")){
				sales+="/";
			}
			sales+="库存"+good.getStock();
		}
		tvSale.setText(sales);
		
		tvName.setText(good.getName());
		// Only makes the button visible; it is never hidden here.
		if(good.getHave_shops().equals("1")){
			this.btnStoreServe.setVisibility(View.VISIBLE);
		}
		
		// Each of the five service tags is hidden when its text is null or empty.
		if(good.getStore_service1()!=null&&good.getStore_service1().length()>0){
			tvRedTag0.setText(good.getStore_service1());
		}else{
			tvRedTag0.setVisibility(View.GONE);
		}
		if(good.getStore_service2()!=null&&good.getStore_service2().length()>0){
			tvRedTag1.setText(good.getStore_service2());
		}else{
			tvRedTag1.setVisibility(View.GONE);
		}
		if(good.getStore_service3()!=null&&good.getStore_service3().length()>0){
			tvRedTag2.setText(good.getStore_service3());
		}else{
			tvRedTag2.setVisibility(View.GONE);
		}
		if(good.getStore_service4()!=null&&good.getStore_service4().length()>0){
			tvBlueTag0.setText(good.getStore_service4());
		}else{
			tvBlueTag0.setVisibility(View.GONE);
		}
		if(good.getStore_service5()!=null&&good.getStore_service5().length()>0){
			tvBlueTag1.setText(good.getStore_service5());
		}else{
			tvBlueTag1.setVisibility(View.GONE);
		}
		
		time();
	}
	
	/**
	 * Copies the start and end strings for countdownTask to parse. A group time containing "已结束"
	 * shows the buy buttons and hides the countdown without starting the task.
	 */
	private void time(){
		s_time=good.getGroup_stime();
		e_time=good.getGroup_etime();
		if(good.getGroup_time().contains("已结束")){
			btnAddCart.setVisibility(View.VISIBLE);
			btnPurchase.setVisibility(View.VISIBLE);
			tvRemain.setVisibility(View.INVISIBLE);
		}else{
			//设置开始结束定时任务
			handler.post(countdownTask);
		}
	}
	
	/**
	 * 定时任务
	 */
	private long en_diff;
	/**
	 * Seconds from now to the start (sn_diff) and to the end (en_diff), updated on each countdown
	 * tick.
	 */
	private long sn_diff;
	private String s_time;
	private String e_time;
	/**
	 * Built by message -10 or -9 in the form "d天h时m分" for show() to parse.
	 */
	private String show_time="";
	/**
	 * Rebuilt with a label line on each tick; show() appends the time to it.
	 */
	private StringBuffer timeText;
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			handler.removeCallbacks(countdownTask);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the main thread through handler and posts itself again after 1000 ms until removed.
	 * If any time fails to parse, it returns without reposting, so the countdown stops.
	 */
	Runnable countdownTask=new Runnable(){
		@Override
		public void run() {
			try{
				SimpleDateFormat dfs=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date start=dfs.parse(s_time);
				Date end=dfs.parse(e_time);
				Date now=dfs.parse(Utils.getComTime());
				
				// Milliseconds are converted to whole seconds, truncated toward zero.
				sn_diff=(start.getTime()-now.getTime())/1000;//时间差的秒数
				en_diff=(end.getTime()-now.getTime())/1000;
				
				// -10 means not started, -9 means running, -8 means ended; a difference of exactly
				// zero matches none of them for that tick.
				if(sn_diff>0){
					handler.sendEmptyMessage(-10);
				}
				if(sn_diff<0&&en_diff>0){
					handler.sendEmptyMessage(-9);
				}
				if(en_diff<0){
					handler.sendEmptyMessage(-8);
				}
				handler.postDelayed(this, 1000);
			}catch(ParseException e){
				System.out.println("");
			}
		}
	};
	
	/**
	 * Rebuilds days, hours and minutes from show_time and takes the seconds from the current
	 * clock, so seconds count down within each minute. Example: sn_diff 90061 gives "1天1时1分"; at
	 * second 30, s is 29 and the text becomes "1天01:01:29".
	 */
	private void show(){
		//本分钟剩余秒数[0-59]
		int s=59-Integer.parseInt(Utils.getComTime().split(":")[2]);
		//前三部分
		int d=Integer.parseInt(show_time.split("天")[0]);
		// Hours sit between "天" and "时"; minutes follow "时", with the trailing "分" cut off.
		int h=Integer.parseInt(show_time.split("天")[1].split("时")[0]);
		String minute=show_time.split("天")[1].split("时")[1];
		int m=Integer.parseInt(minute.substring(0,minute.length()-1));
		
		// At second 0, s is 59, a full minute ahead, so one minute is taken off.
		if(s==59){
			m=m-1;
		}
		// Borrows from hours, or from days when hours are zero: 1天0时0分 at second 0 becomes
		// 0天23:59:59. With no hours or days left, m may stay -1.
		if(m<0&&(h>0||d>0)){
			m=59;
			if(h==0){
				h=23;
				d=d-1;
			}else{
				h=h-1;
			}
		}
		
		// Days appear only when non-zero; hours, minutes and seconds are padded to two digits.
		if(d!=0){
			timeText.append(d+"天");
		}
		if(h<10){
			timeText.append("0");
		}
		timeText.append(h+":");
		if(m<10){
			timeText.append("0");
		}
		timeText.append(m+":");
		if(s<10){
			timeText.append("0");
		}
		timeText.append(s);
		tvRemain.setText(timeText.toString());
	}

	/**
	 * 广告控件
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index of the advert page currently shown, shared by ScrollTask and the pager.
	 */
	public static int currentItem=0;
	// 切换当前显示的图片
	private Handler uHandler = new Handler() {
		// setCurrentItem runs here because this handler is created with the activity on the main
		// thread, while ScrollTask runs on the executor thread.
		public void handleMessage(android.os.Message msg) {
			viewpager.setCurrentItem(currentItem);
		};
	};
	
	/**
	 * Does nothing until a detail with at least one advert has loaded.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewpager) {
				if(good==null||good.getList_adv()==null||good.getList_adv().size()==0){
					return;
				}
				// Wraps around: with 3 adverts the index goes 0,1,2,0.
				currentItem = (currentItem + 1)
						% good.getList_adv().size();
				uHandler.obtainMessage().sendToTarget();
			}
		}
	}
	
	@Override
	protected void onStart() {
		// A new executor is made each time the activity starts, because onStop shuts the previous
		// one down; the first scroll comes after 1 second, then every 3.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * The weak reference supplies the Context for dialogs and intents, while views and fields are
	 * reached through the enclosing instance.
	 */
	private class MyHandler extends Handler{
		WeakReference<GoodDetailActivity> wr;
		public MyHandler(GoodDetailActivity activity){
			wr=new WeakReference<GoodDetailActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final GoodDetailActivity activity=wr.get();
			switch (msg.what) {
			// Request failed: hides the overlay and shows the timeout hint.
			case -6:
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			// Detail loaded: fills the page and, for more than one spec, prepares the spec dialog.
			case 0:
				pb.setVisibility(View.GONE);
				if(good!=null){
					fillView();
					if(good.getList_spec()!=null&&good.getList_spec().size()>1){
						spec();
					}
				}
				break;
			// Not started: hides the buy buttons. sn_diff 90061 splits into 1 day (86400 s), 1
			// hour (3600 s) and 1 minute (60 of the remaining 61 s).
			case -10:
				btnAddCart.setVisibility(View.GONE);
				btnPurchase.setVisibility(View.GONE);
				//天
				long d=sn_diff/(24*60*60);
				//时
				long h=(sn_diff%(24*60*60))/(60*60);
				//分
				long m=(sn_diff%(60*60))/60;
				
				show_time=d+"天"+h+"时"+m+"分";
				
				timeText=new StringBuffer();
				timeText.append("距开始时间:\n");
				show();
				break;
			// Running: shows the buy buttons and counts down to the end using the same split as
			// above.
			case -9:
				btnAddCart.setVisibility(View.VISIBLE);
				btnPurchase.setVisibility(View.VISIBLE);
				//天
				long d1=en_diff/(24*60*60);
				//时
				long h1=(en_diff%(24*60*60))/(60*60);
				//分
				long m1=(en_diff%(60*60))/60;
				
				show_time=d1+"天"+h1+"时"+m1+"分";
				
				timeText=new StringBuffer();
				timeText.append("剩余时间:\n");
				show();
				break;
			// Ended: shows the buttons, hides the timer and stops the countdown.
			case -8:
				btnAddCart.setVisibility(View.VISIBLE);
				btnPurchase.setVisibility(View.VISIBLE);
				tvRemain.setVisibility(View.INVISIBLE);
				handler.removeCallbacks(countdownTask);
				break;
			// Comments arrived; an empty or null list clears the adapter and shows a toast.
			case 1:
				if(list!=null&&list.size()>0){
					listview.setAdapter(new FastGoodCommentAdapter(activity, list));
				}else{
					listview.setAdapter(null);
					DialogHelper.toastShow(activity, "还没有评论哦");
				}
				break;
			// Cart response: result[0] is a status code and result[1] a message; the overlay and
			// spec dialog are closed first.
			case 2:
				pb.setVisibility(View.GONE);
				String[] result=(String[])msg.obj;
				if(result!=null&&result.length>0){
					if(dialog_spec!=null){
						dialog_spec.dismiss();
					}
					
					// Buy-now branch: status -1 shows the respond dialog and returns, a positive
					// status opens the cart, and anything else shows the message.
					int status=Integer.parseInt(result[0]);
					if(!is_add){
						//直接购买
						if(status==-1){
							// The dialog is built only once, so hint is set only when it is first
							// created.
							if(dialog_xwork==null){
								hint=result[1];
								dialog_xwork=Dialog_CommonRespond.getDialog(activity, "good_detail");
							}
							dialog_xwork.show();
							return;
						}
						if(status>0){
							Intent intent=new Intent(activity,CartActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						}else{
							DialogHelper.toastShow(activity, result[1]);
						}
					}else{
						// Add-cart branch compares the status as text; success is judged by
						// matching the message text, not by the status code.
						if(result[0].equals("-1")){
							if(dialog_xwork==null){
								hint=result[1];
								dialog_xwork=Dialog_CommonRespond.getDialog(activity, "good_detail");
							}
							dialog_xwork.show();
						}else{
							if(result[1].contains("操作成功")||result[1].contains("已在购物车内")){
								if(dialog_addcart==null){
									dialog_addcart=Dialog_Add_Cart.getDialog(activity);
								}
								dialog_addcart.show();
							}else{
								DialogHelper.toastShow(activity, result[1]);
							}
						}
					}
				}
				break;
				
			// obj carries an index into the spec list; the chosen spec_id is stored and sent with
			// check_time 1 as add-to-cart or buy-now, depending on is_add.
			case 6:
				spec_id=good.getList_spec().get((Integer)msg.obj).getSpec_id();
				List<NameValuePair> list=new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("spec_id", spec_id));
				list.add(new BasicNameValuePair("check_code",Utils.getCheckCodeS()));
				
				if(IDUtil.get_must_uid(activity)!=null){
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_joining));
					String path=PathUtil.add_cart_url+"&user_id="+IDUtil.get_must_uid(activity)
						+"&goods_id="+good_id+"&check_time="+1;
					if(is_add){
						http("add_cart", path, list);
					}else{
						http("buy_now", path, list);
					}
				}
				break;
				
			// Resends with check_time 0, adding the last stored spec_id only when the product has
			// more than one spec.
			case 7:
				List<NameValuePair> list0=new ArrayList<NameValuePair>();
				if(good.getList_spec().size()>1){
					list0.add(new BasicNameValuePair("spec_id", spec_id));
				}
				list0.add(new BasicNameValuePair("check_code",Utils.getCheckCodeS()));
				
				if(IDUtil.get_must_uid(activity)!=null){
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_joining));
					String path=PathUtil.add_cart_url+"&user_id="+IDUtil.get_must_uid(activity)
						+"&goods_id="+good_id+"&check_time="+0;
					if(is_add){
						http("add_cart", path, list0);
					}else{
						http("buy_now", path, list0);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
