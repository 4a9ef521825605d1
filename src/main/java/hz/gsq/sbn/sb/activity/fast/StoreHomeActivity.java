/*
 * Shows one store's home screen: a header with the store's logo, name, delivery terms and call
 * icon, a tab row, and a paged list of its goods. onCreate starts two background requests, one for
 * the store header and one for the goods list. Each worker thread posts its result to the static
 * handler, and MyHandler fills the views on the main thread. Pull-to-refresh and load-more request
 * pages through the same path, and a request counter lets only the newest list reply through. The
 * parsed store is static so StoreIntroActivity can read it, and the goods adapter is built over
 * the static list1.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.map.StoreHomeMapActivity;
import hz.gsq.sbn.sb.adapter.StoreHomeAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_CallSimple;
import hz.gsq.sbn.sb.domain.Store;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.StoreXmlParse;
import hz.gsq.sbn.sb.parse.d.ShopXmlParse;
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

/*
 * 店铺首页
 * */
public class StoreHomeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, MyListView.IXListViewListener,RadioGroup.OnCheckedChangeListener{
	/**
	 * Static so code outside this activity can post to it (the goods adapter sends message 1);
	 * worker threads read it at send time, so after onNewIntent their replies reach the newest
	 * MyHandler.
	 */
	public static Handler handler;
	private ImageView ivBack,ivCall;
	private TextView tvTitle,tv_noData,tvHintMsg,tv0,tv2;
	private MyListView listview;
	private Button btnCart;
	private RelativeLayout pb;
	private RadioGroup radiogroup;
	private ImageView ivIcon;
	private TextView tvName,tvCondition,tvPayWay;
	
	private String head_url,get_url,add_cart_url;
	/**
	 * curPage is the zero-based page sent as pageIndex; req_id counts goods-list requests and tags
	 * each one, so MyHandler can drop any reply older than the latest.
	 */
	private int curPage, req_id;
	/**
	 * Static goods list for the open store; init replaces it with an empty list, onRefresh clears
	 * it, and the handler reads it after each list reply is parsed.
	 */
	public static List<Local_Good> list1;
	private Intent intent;
	/**
	 * Static store header from the head request; it stays null until that reply arrives, which is
	 * why the call icon and the tabs check it. StoreIntroActivity copies it for its own header.
	 */
	public static Store store;
	/**
	 * Set by onRefresh so the next list reply that is shown also stops the refresh animation,
	 * updates the refresh time and scrolls to the top; cleared once that is done.
	 */
	private boolean is_fresh = false;
	private StoreHomeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_store_home);
		init();
		handler = new MyHandler(this);
		// The store id from the launching intent keys both URLs. The two requests run on separate
		// threads, so their replies may arrive in either order and the list does not wait for the
		// header. This first list request has no pageIndex; later refresh and load-more requests
		// append one.
		String store_id = getIntent().getStringExtra("store_id");
		head_url = PathUtil.store_home_head+"&sid="+store_id;
		get_url = PathUtil.store_home_url+IDUtil.get_cuid_path(this)+"&store_id="+store_id;
		http("head", head_url, Utils.getCheckCodeL());
		http("", get_url, Utils.getCheckCodeL());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so that getIntent inside onCreate reads the new store_id; onCreate
		// then rebuilds the views, resets curPage and list1 and sends both requests again. req_id
		// is not reset, so list replies still in flight for the previous store fail the req_id
		// check and are dropped.
		setIntent(intent);
		onCreate(intent.getExtras());
	}
	
	/**
	 * Finds the views, shows the loading overlay, and adds two inflated header rows above the
	 * goods: store info, then the tab group. Load-more starts disabled and is turned on only when
	 * a reply fills a whole page.
	 */
	private void init() {
		curPage = 0;
		list1 = new ArrayList<Local_Good>();
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnCart = (Button) findViewById(R.id.hard_btnOrange);
		listview = (MyListView) findViewById(R.id.listview);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg= (TextView) findViewById(R.id.include_tvHintMsg);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.store_home_title));
		btnCart.setOnClickListener(this);
		
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(this.getString(R.string.pb_msg_getting));
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.include_head_storehome, null);
		ivIcon = (ImageView) v.findViewById(R.id.icon);
		tvName = (TextView) v.findViewById(R.id.store_home_tvName);
		tvCondition = (TextView) v.findViewById(R.id.store_home_tvCondition);
		tvPayWay = (TextView) v.findViewById(R.id.store_home_tvPayWay);
		ivCall = (ImageView) v.findViewById(R.id.store_home_ivCall);
		ivCall.setOnClickListener(this);
		
		View v1 = inflater.inflate(R.layout.include_divide_storehome, null);
		radiogroup = (RadioGroup) v1.findViewById(R.id.radiogroup);
		tv0 = (TextView) v1.findViewById(R.id.tv0);
		tv2 = (TextView) v1.findViewById(R.id.tv2);
		radiogroup.setOnCheckedChangeListener(this);
		
		listview.addHeaderView(v);
		listview.addHeaderView(v1);
		listview.setAdapter(null);
		listview.setRefreshTime(Utils.getSysTime());
		listview.setOnItemClickListener(this);
		listview.setPullLoadEnable(false);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_home_ivCall:
			// Needs store, which is only set once the head request has answered; a tap before does nothing.
			if(store == null){
				break;
			}
			String control_telcount = PathUtil.control_telcount+"&id="+store.getStoreid();
			ShowCommon.controlTelCount(this, control_telcount);
			Dialog_CallSimple.show(this, store.getName(), "电话", store.getServicetel(), "电话", store.getTel());
			break;
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			// Opens the cart only when a user id is stored; with none, the tap does nothing.
			if(IDUtil.get_must_uid(this) != null && IDUtil.get_must_uid(this).length() > 0){
				Intent intent = new Intent(this, CartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The first three rows are header views, goods start at position 3
		if(position != 0 && position != 1 && position != 2){
			intent = new Intent(this,GoodDetailActivity.class);
			intent.putExtra("good_id", list1.get(position-3).getId());
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab reads store, so a tap before the head reply has arrived does nothing.
		if(store == null){
			return;
		}
		switch (checkedId) {
		case R.id.radio0:
			// Each tab opens another screen for this store; only the map tab passes name,
			// longitude and latitude as a three-element array instead of the store id.
			intent = new Intent(this,GoodListActivity.class);
			intent.putExtra("storeid", store.getStoreid());
			startActivity(intent);
			break;
		case R.id.radio1:
			intent = new Intent(this,StoreIntroActivity.class);
			intent.putExtra("storeid", store.getStoreid());
			startActivity(intent);
			break;
		case R.id.radio2:
			intent = new Intent(this,StoreCommentActivity.class);
			intent.putExtra("storeid", store.getStoreid());
			startActivity(intent);
			break;
		case R.id.radio3:
			intent = new Intent(this,StoreHomeMapActivity.class);
			String[] array = new String[3];
			array[0] = store.getName();
			array[1] = store.getLongitude();
			array[2] = store.getLatitude();
			intent.putExtra("array", array);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	private void http(final String flag,final String path,final List<NameValuePair> list){
		// Only goods-list requests (empty flag) advance req_id; header and add-to-cart messages
		// carry 0 in arg1, which their handler cases never check. Example: a refresh sends id 2
		// and then a load-more sends id 3, so a late reply tagged 2 is ignored.
		final int id = flag.equals("") ? ++req_id : 0;
		new Thread(){
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				msg.arg1 = id;
				// Fetching and parsing both run off the main thread; any exception from either
				// posts -6 instead of a result.
				try {
					is = MyHttp.getIO(StoreHomeActivity.this, path, list);
					if(flag.equals("head")){
						store = StoreXmlParse.get(is);
						msg.what = 3;
						msg.obj = store;
					}else if(flag.equals("")){
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj = IO.bytes(is);
						msg.what = 0;
					}else if(flag.equals("add_cart")){
						// The resulting array's first item is read as a status and its second as a
						// message in handler case 2.
						String[] result = ResultXmlParse.get(is);
						msg.what = 2;
						msg.obj = result;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally{
					// The stream is closed whether the request succeeded or failed; a failure to
					// close is only printed.
					if(is != null){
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still goes on to the superclass handler.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs on the main thread and reaches views and fields through the enclosing activity; the
	 * weakly held activity is only passed as the Context for helpers and the adapter. Message
	 * codes: 0 goods list, 1 start add-to-cart, 2 add-to-cart result, 3 store header, -6 request
	 * failure.
	 */
	private class MyHandler extends Handler{
		WeakReference<StoreHomeActivity> wr;
		public MyHandler(StoreHomeActivity activity) {
			wr = new WeakReference<StoreHomeActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			StoreHomeActivity activity = wr.get();
			switch (msg.what) {
			case 0:
				// Drops stale list replies so an older, slower page cannot overwrite the current
				// one.
				if(msg.arg1 != req_id){
					break;
				}
				ShopXmlParse.get("store_home", new ByteArrayInputStream((byte[]) msg.obj));
				pb.setVisibility(View.GONE);
				if(list1 != null && list1.size() > 0){
					ShowCommon.haveData(tv_noData, listview, null);
					// Page 0 (first load or refresh) gets a new adapter over list1; later pages
					// only notify the adapter built on page 0.
					if(curPage == 0){
						adapter = new StoreHomeAdapter(activity,list1);
						listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
						listview.stopLoadMore();
					}
					if(is_fresh){
						showFreshTime();
						listview.setSelection(1);
						is_fresh = false;
					}
					// Load-more is enabled only when the list length is a multiple of 20: 40 items
					// enable it, 35 disable it. An empty list never reaches this check.
					if(list1.size() % 20 == 0){
						listview.setPullLoadEnable(true);
					}else{
						listview.setPullLoadEnable(false);
					}
					// Until a non-empty list arrives, this code has set no refresh/load-more
					// listener.
					listview.setXListViewListener(activity);
				}else{
					// An empty reply shows the no-data text and leaves the list and load-more
					// state as they were.
					tv_noData.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// Message 1 carries a goods id in obj, sent by a row's cart icon (StoreHomeAdapter). An
				// empty or null id skips the request but leaves the progress bar showing.
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(StoreHomeActivity.this.getString(R.string.pb_msg_joining));
				String good_id = (String) msg.obj;
				if(good_id != null && good_id.length() > 0){
					add_cart_url = PathUtil.add_cart_url+"&user_id="+IDUtil.get_must_uid(activity)+"&goods_id="+good_id;
					http("add_cart", add_cart_url, Utils.getCheckCodeL());
				}
				break;
			case 2:
				pb.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				if(result != null && result.length > 0){
					// A status of 0 or less shows result[1] as a toast; a positive status shows
					// nothing beyond hiding the overlay.
					int status = Integer.parseInt(result[0]);
					if(status <= 0){
						DialogHelper.toastShow(activity, result[1]);
					}
				}
				break;
			case 3:
				store = (Store) msg.obj;
				if(store != null){
					ShowCommon.loader(activity, store.getStore_logo(), ivIcon);
					tvName.setText(store.getName());
					// A dtod of "0" hides the condition line and shows order type and pay type;
					// any other value, null included, shows uptime, lastfee and transfee, with
					// yysj below.
					if(store.getDtod() != null && store.getDtod().equals("0")){
						tvCondition.setVisibility(View.INVISIBLE);
						tvPayWay.setText(store.getOrder_type()+"  "+store.getPay_type());
					}else{
						tvCondition.setVisibility(View.VISIBLE);
						tvCondition.setText(store.getUptime()+"  "+store.getLastfee()+"  "+store.getTransfee());
						tvPayWay.setText(store.getYysj());
					}
					// The call icon is hidden only when both numbers are null.
					if(store.getTel() == null && store.getServicetel() == null){
						ivCall.setVisibility(View.INVISIBLE);
					}else{
						ivCall.setVisibility(View.VISIBLE);
					}
					// The goods and comment tabs get their counts as labels.
					tv0.setText("商品"+store.getGoodscount());
					tv2.setText("评论"+store.getComments());
				}
				break;
			case -6:
				// A failed header, list or cart request lands here: it hides the overlay and stops
				// both pull animations.
				ShowCommon.timeOutHint(activity);
				pb.setVisibility(View.GONE);
				listview.stopRefresh();
				listview.stopLoadMore();
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay on the main thread, clears list1 and notifies the adapter so the
		// list empties at once, then requests page 0 again under a new req_id.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				is_fresh = true;
				if(list1 != null && list1.size() > 0){
					list1.clear();
					adapter.notifyDataSetChanged();
				}
				curPage = 0;
				http("", get_url+"&pageIndex="+curPage, Utils.getCheckCodeL());
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Also delayed by 2000 ms; the page counter advances before the request, so its reply
		// takes the curPage > 0 branch and is notified rather than rebuilt.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				curPage++;
				http("", get_url+"&pageIndex="+curPage, Utils.getCheckCodeL());
			}
		}, 2000);
	}
	
	/**
	 * Besides stopping both animations, stores the current time in the shared ArrayData.fresh_time
	 * as a one-element array.
	 */
	private void showFreshTime() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());
		ArrayData.fresh_time = new String[]{Utils.getSysTime()};
	}
	
}
