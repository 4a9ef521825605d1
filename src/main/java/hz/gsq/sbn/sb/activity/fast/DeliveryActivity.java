/*
 * Shows a paged list of stores, either for the user's circle or for a nearby location, with four
 * filter menus and a cart badge. Tab taps, filter rows, pull-to-refresh and load-more each build a
 * request URL and call http. http fetches on a background thread and posts the reply to the static
 * handler. The handler parses list replies on the main thread, fills or refreshes the list, and
 * shows the cart count. Each list request carries a counter value, so replies from superseded
 * requests are dropped, while curPage, is_btn, btn_a and filter_path decide what the next refresh
 * or load-more fetches.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.adapter.DeliveryAdapter;
import hz.gsq.sbn.sb.adapter.SimpleAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.domain.Stores;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.DeliveryXmlParse;
import hz.gsq.sbn.sb.parse.d.CartCountXmlParse;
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
import org.apache.http.message.BasicNameValuePair;

/**
 * 送货上门
 * @ClassName DeliveryActivity
 */
public class DeliveryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		MyListView.IXListViewListener {

	private ImageView ivBack, ivPublish, ivShoppingCar;
	private TextView tvTitle;
	private RelativeLayout rlDivide0, rlDivide1, rlDivide2, rlDivide3;
	private TextView tvArea, tvCate, tvSend, tvLowest;
	private RelativeLayout rlLoding;
	/**
	 * Main store list. Its item listener treats position 0 as a non-store row, and it drives
	 * refresh and load-more through IXListViewListener.
	 */
	private MyListView listview;
	/**
	 * Menu for the four filters. It is shown in place of the store list while a filter is being
	 * picked, and its clicks go to onItemClick.
	 */
	private ListView listView0;
	private TextView tv_noData;

	private RelativeLayout rl_bottom;
	private RelativeLayout rlCart;
	private TextView tvCartNum;
	private TextView tvLocation;
	private ImageView ivRefresh;
	private LinearLayout ll_bottom_btn;
	private TextView tvNear, tvInnerCircle;

//data
	private int curPage, req_id;
	/**
	 * Public and static, so other classes can reach it. The list handler reads it right after the
	 * parse call.
	 */
	public static List<Stores> list1;
	
	private Intent intent;
	/**
	 * Static so the threads started by http can reach it. Each onCreate replaces it with a handler
	 * bound to the current instance.
	 */
	public static Handler handler;

	/**
	 * Which filter menu is open: 0 region, 1 category, 2 WSFY, 3 tranfee. It is -1 after onCreate,
	 * so a row click before any menu opens matches no branch.
	 */
	private int red;

	/**
	 * cart_count is the last count returned by the server, as text; null or "0" hides the badge.
	 */
	private String cart_count, cart_count_url;
	/**
	 * filter_path is the active base URL plus all four filter values. divideRowClick builds it,
	 * and refresh and load-more reuse it with a pageIndex.
	 */
	private String near_url, inner_url, filter_path;

	/**
	 * True while the list comes from near_url or inner_url, false once a filter row has been
	 * chosen and filter_path applies.
	 */
	private static boolean is_btn;
	/**
	 * True while the near tab is active, false for the inner-circle tab.
	 */
	public static boolean btn_a;

	/**
	 * When set, the next shown list reply stamps the refresh time and selects row 1, then clears
	 * the flag.
	 */
	private boolean is_fresh = false;
	private DeliveryAdapter deliveryAdapter;
	private String city_id,circle_id;
	/**
	 * "0" or "1" from the saved click type, otherwise empty. It picks the title suffix and is
	 * posted as the is_kui field with every request.
	 */
	private String is_kui;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_delivery);
		// initView must run first: it sets is_kui, creates list1 and looks up the views that
		// doWhichOne and the title code below use.
		initView();
		// The handler must exist before http starts a thread that posts to it.
		handler = new MyHandler(this);
		doWhichOne("inner");
		city_id=IDUtil.get_cid(this);
		circle_id=Sp_data.getCircleId(this);
		
		if(is_kui.equals("0")) {
			tvTitle.setText(Sp_data.getCircleName(this)+"·便民");
		}else {
			tvTitle.setText(Sp_data.getCircleName(this)+"·店铺");
		}
		
		near_url = PathUtil.delivery_url + IDUtil.getLocal_endPath(this);
		inner_url = PathUtil.delivery_url + "&city_id="+city_id+"&circleID="+circle_id+"&fg_value="+Utils.getFg(this);
		ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_b);
		is_btn = true;
		btn_a = false;
		red = -1;
		// The first load is inner_url with no filters at page 0, so the inner-circle tab is the
		// starting state.
		http("", inner_url + "&pageIndex=" + curPage, null);
		// The cart request runs alongside the list request. Its reply uses what 2 and is not
		// checked against req_id.
		getCartCount();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reruns the whole setup with the new intent's extras: views are looked up again, lists
		// reset and both requests are sent again.
		onCreate(intent.getExtras());
	}
	
	private void initView() {
		curPage = 0;
		list1 = new ArrayList<Stores>();
		is_fresh = false;
		
		// "fjbm" maps to "0" and "ckdp" to "1"; null, empty or any other value gives an empty
		// is_kui.
		String type =Sp_click.getParam(this);
		if(type!=null && type.length()>0) {
			if (type.equals("fjbm")) {
				is_kui="0";
			}else if (type.equals("ckdp")) {
				is_kui="1";
			}else {
				is_kui="";
			}
		}else {
			is_kui="";
		}
		
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		ivPublish = (ImageView) findViewById(R.id.hard_ivPublish);
		rlDivide0 = (RelativeLayout) findViewById(R.id.hard_divide_rl0);
		rlDivide1 = (RelativeLayout) findViewById(R.id.hard_divide_rl1);
		rlDivide2 = (RelativeLayout) findViewById(R.id.hard_divide_rl2);
		rlDivide3 = (RelativeLayout) findViewById(R.id.hard_divide_rl3);
		tvArea = (TextView) findViewById(R.id.hard_divide_tv0);
		tvCate = (TextView) findViewById(R.id.hard_divide_tv1);
		tvSend = (TextView) findViewById(R.id.hard_divide_tv2);
		tvLowest = (TextView) findViewById(R.id.hard_divide_tv3);
		rlLoding = (RelativeLayout) findViewById(R.id.rl_loading);
		listview = (MyListView) findViewById(R.id.listview);
		listView0 = (ListView) findViewById(R.id.listview0);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shoppingCar);
		rlCart = (RelativeLayout) findViewById(R.id.bottom_rlCart);
		tvCartNum = (TextView) findViewById(R.id.bottom_tvCartNum);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
		ll_bottom_btn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
		tvNear = (TextView) findViewById(R.id.tvNear);
		tvInnerCircle = (TextView) findViewById(R.id.tvInnerCircle);

		listview.setVisibility(View.GONE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is not a store, and the rest are offset by one, so position 3 opens
				// list1.get(2).
				if (position != 0) {
					intent = new Intent(DeliveryActivity.this, StoreHomeActivity.class);
					intent.putExtra("store_id", list1.get(position - 1).getId());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			}
		});
		listview.setRefreshTime(Utils.getSysTime());
		listView0.setOnItemClickListener(this);
		ivBack.setOnClickListener(this);
		tvInnerCircle.setText("圈内");
		ivPublish.setOnClickListener(this);
		rlDivide0.setOnClickListener(this);
		rlDivide1.setOnClickListener(this);
		rlDivide2.setOnClickListener(this);
		rlDivide3.setOnClickListener(this);
		ivShoppingCar.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		tvNear.setOnClickListener(this);
		
		tvInnerCircle.setOnClickListener(this);
		ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_b);

		initDivideText();
		
		if(SharedPrefer.getLngLat(this)!=null) {
			// The fourth element of the saved location array is shown as the location label.
			tvLocation.setText(SharedPrefer.getLngLat(this)[3]);
		}
	}

	private void initDivideText() {
		tvArea.setText(R.string.delivery_divide_area);
		tvCate.setText(R.string.delivery_divide_cate);
		tvSend.setText(R.string.delivery_divide_sendUp);
		tvLowest.setText(R.string.delivery_divide_lowest);
	}

	private void getCartCount() {
		// No request is made when no user id is stored or it is "0", so the badge keeps its last
		// state.
		if (IDUtil.get_uid(this)!=null && !IDUtil.get_uid(this).equals("0")) {
			cart_count_url = PathUtil.delivery_cart_count + "&user_id=" + IDUtil.get_uid(this);
			// The "cart_count" flag gives this request id 0 and leaves req_id unchanged, so it
			// never makes a list reply stale.
			http("cart_count", cart_count_url, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.tvNear: 	//附近
			if(is_kui.equals("0")) {
				tvTitle.setText("附近便民");
			}else {
				tvTitle.setText("附近店铺");
			}
			doWhichOne("near");
			btnSwitch();
			curPage = 0;
			if (list1 != null && list1.size() > 0) {
				list1.clear();
			}
			tvArea.setText(R.string.delivery_divide_area);
			tvArea.setTextColor(getResources().getColor(R.color.black_gray));
			
			// The near URL carries category, WSFY and tranfee from the current labels but no
			// region. The area label was just reset to its default text.
			near_url = PathUtil.delivery_url + IDUtil.getLocal_endPath(this) + "&category=" + getId(1) + "&WSFY=" + getId(2) + "&tranfee=" + getId(3);
			ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_a);
			is_btn = true;
			btn_a = true;
			http("", near_url + "&pageIndex=" + curPage, null);
			break;
		case R.id.tvInnerCircle: 	//圈内
			if(is_kui.equals("0")) {
				tvTitle.setText(Sp_data.getCircleName(this)+"·便民");
			}else {
				tvTitle.setText(Sp_data.getCircleName(this)+"·店铺");
			}
			doWhichOne("inner");
			btnSwitch();
			curPage = 0;
			if (list1 != null && list1.size() > 0) {
				list1.clear();
			}
			// Unlike the near URL, this one also sends region, read back from the area label.
			inner_url = PathUtil.delivery_url + "&city_id="+city_id+"&circleID="+circle_id+"&fg_value="+Utils.getFg(this) + "&region=" + getId(0) + "&category=" + getId(1) + "&WSFY=" + getId(2) + "&tranfee=" + getId(3);
			ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_b);
			is_btn = true;
			btn_a = false;
			http("", inner_url + "&pageIndex=" + curPage, null);
			break;
		case R.id.hard_ivPublish:
			// Publishing opens only when get_must_uid returns a non-null id.
			if (IDUtil.get_must_uid(this)!=null) {
				intent = new Intent(this, PublishActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.hard_divide_rl0:
			getDivideList("区域");
			break;
		case R.id.hard_divide_rl1:
			getDivideList("类别");
			break;
		case R.id.hard_divide_rl2:
			getDivideList("起送");
			break;
		case R.id.hard_divide_rl3:
			getDivideList("最低");
			break;
		case R.id.iv_shoppingCar:
			if (IDUtil.get_must_uid(this)!=null && IDUtil.get_must_uid(this).length()>0) {
				Intent intent=new Intent(DeliveryActivity.this,CartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.ivRefresh:
			// Location refresh is delegated to ShowCommon, which is given the location label to
			// update.
			ShowCommon.freshDeal("delivery", tvLocation, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Both lists are hidden and the loading view shown before divideRowClick sends the
		// filtered request. The position indexes the arrays of the open menu.
		listview.setVisibility(View.GONE);
		listView0.setVisibility(View.GONE);
		rlLoding.setVisibility(View.VISIBLE);
		tv_noData.setVisibility(View.GONE);
		divideRowClick(position);
	}

	/** 顶部按钮切换 */
	private void btnSwitch() {
		// Setting is_fresh makes the reply to the tab's request show the refresh time and select
		// row 1.
		is_fresh = true;
		listview.setVisibility(View.GONE);
		rlLoding.setVisibility(View.VISIBLE);
		tv_noData.setVisibility(View.GONE);
	}

	/**  区域，类别，起送，最低 */
	private void getDivideList(String str) {
		tv_noData.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		listView0.setVisibility(View.VISIBLE);
		doWhichOne("divide");
		// Each menu hides the loading view and fills listView0 with its name array. red records
		// which id and name arrays divideRowClick must index.
		if (str.equals("区域")) {
			rlLoding.setVisibility(View.GONE);
			red = 0;
			SimpleAdapter adapter = new SimpleAdapter(this, ArrayData.array_region_name, -1);
			listView0.setAdapter(adapter);
		} else if (str.equals("类别")) {
			rlLoding.setVisibility(View.GONE);
			red = 1;
			SimpleAdapter adapter = new SimpleAdapter(this, ArrayData.delivery_cate_name, -1);
			listView0.setAdapter(adapter);
		} else if (str.equals("起送")) {
			rlLoding.setVisibility(View.GONE);
			red = 2;
			SimpleAdapter adapter = new SimpleAdapter(this, ArrayData.delivery_send_name, -1);
			listView0.setAdapter(adapter);
		} else if (str.equals("最低")) {
			rlLoding.setVisibility(View.GONE);
			red = 3;
			SimpleAdapter adapter = new SimpleAdapter(this, ArrayData.delivery_lowest_name, -1);
			listView0.setAdapter(adapter);
		}
	}

	/** 区域、类别、起送、最低 点击选项 */
	private void divideRowClick(int p) {
		// The menu just used supplies one id, and getId reads the other three back from their
		// labels, so earlier choices carry over. Example: with red 1 and p 2, cate is
		// delivery_cate_id[2] and region comes from the area label's text.
		String region = "", cate = "", send = "", lowest = "";
		if (red == 0) {// 区域
			doWhichOne("region");
			String area_id = ArrayData.array_region_id[p], area_name = ArrayData.array_region_name[p];
			tvArea.setText(area_name);
			// The red text marks a label as holding a chosen value.
			tvArea.setTextColor(getResources().getColor(R.color.divide_red));
			region = area_id;
			cate = getId(1);
			send = getId(2);
			lowest = getId(3);
		} else if (red == 1) {// 类别
			doWhichOne("cate");
			String cate_id = ArrayData.delivery_cate_id[p], cate_name = ArrayData.delivery_cate_name[p];
			tvCate.setText(cate_name);
			tvCate.setTextColor(getResources().getColor(R.color.divide_red));
			region = getId(0);
			cate = cate_id;
			send = getId(2);
			lowest = getId(3);
		} else if (red == 2) {// 起送
			doWhichOne("send");
			String send_id = ArrayData.delivery_send_id[p], send_name = ArrayData.delivery_send_name[p];
			tvSend.setText(send_name);
			tvSend.setTextColor(getResources().getColor(R.color.divide_red));
			region = getId(0);
			cate = getId(1);
			send = send_id;
			lowest = getId(3);
		} else if (red == 3) {// 最低
			doWhichOne("lowest");
			String lowest_id = ArrayData.delivery_lowest_id[p], lowest_name = ArrayData.delivery_lowest_name[p];
			tvLowest.setText(lowest_name);
			tvLowest.setTextColor(getResources().getColor(R.color.divide_red));
			region = getId(0);
			cate = getId(1);
			send = getId(2);
			lowest = lowest_id;
		}
		// The chosen filter is appended to whichever base URL was active. This path has no
		// pageIndex parameter. Refresh and load more then keep this filtered path.
		is_btn = false;
		if (btn_a) {	// 附近
			filter_path = near_url + "&region=" + region + "&category=" + cate + "&WSFY=" + send + "&tranfee=" + lowest;
		} else {
			filter_path = inner_url + "&region=" + region + "&category=" + cate + "&WSFY=" + send + "&tranfee=" + lowest;
		}
		http("", filter_path, null);
	}

	/** 获取区域、类别、起送、最低的当前选中id */
	private String getId(int index) {
		// Maps a label's current text back to its id by position in the parallel name and id
		// arrays. Text that matches no name yields "", so that parameter is sent empty.
		String id = "";
		if (index == 0) {	// 区域
			String str = tvArea.getText().toString();
			// Region text is resolved by IDUtil rather than by scanning an array here.
			id = IDUtil.getRegionId(str);
		} 
		if (index == 1) {	// 类别
			String[] area1 = ArrayData.delivery_cate_name;
			String str = tvCate.getText().toString();
			for (int i = 0; i < area1.length; i++) {
				if (area1[i].equals(str)) {
					id = ArrayData.delivery_cate_id[i];
					break;
				}
			}
		} 
		if (index == 2) {	// 起送
			String[] area2 = ArrayData.delivery_send_name;
			String str = tvSend.getText().toString();
			for (int i = 0; i < area2.length; i++) {
				if (area2[i].equals(str)) {
					id = ArrayData.delivery_send_id[i];
					break;
				}
			}
		} 
		if (index == 3) {	// 最低
			String[] area3 = ArrayData.delivery_lowest_name;
			String str = tvLowest.getText().toString();
			for (int i = 0; i < area3.length; i++) {
				if (area3[i].equals(str)) {
					id = ArrayData.delivery_lowest_id[i];
					break;
				}
			}
		}
		return id;
	}

	/** 共用的线程请求 */
	private void http(final String flag, final String path, List<NameValuePair> param) {
		// The badge is set from the last known count before each request. Case 2 updates it
		// directly when a new count arrives.
		if (cart_count != null && !cart_count.equals("0")) {	// 购物车图标
			rlCart.setVisibility(View.VISIBLE);
			tvCartNum.setText(cart_count);
		} else {
			rlCart.setVisibility(View.GONE);
		}

		// Only list requests (empty flag) take a new id. For example, req_id 5 becomes 6 and the
		// reply is tagged 6; if req_id reaches 7 before the reply arrives, case 0 drops it.
		final int id = flag.equals("") ? ++req_id : 0;
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();

				InputStream is = null;
				// The form body always holds is_kui and a fresh check code, whatever the URL.
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("is_kui", is_kui));
				nvps.add(new BasicNameValuePair("check_code", Utils.getCheckCodeS()));
				try {
					is = MyHttp.getIO(DeliveryActivity.this, path, nvps);
					msg=new Message();
					msg.arg1=id;
					// Any flag other than "cart_count" falls into this branch or leaves a new
					// Message with what 0 and no reply, which case 0 drops as not current.
					if (flag.equals("")) {
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj=IO.bytes(is);
						msg.what=0;
					}  else if (flag.equals("cart_count")) {
						String data = CartCountXmlParse.get(is);
						// what 2 carries the parsed count string, and the handler applies no id
						// check to it.
						msg.what=2;
						msg.obj=data;

					} 
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure, parsing included, posts what -6 with the flag, so the handler
					// can tell a list failure from a cart failure.
					handler.sendMessage(handler.obtainMessage(-6, flag));
				} finally {
					// A list reply has already been copied to bytes, so closing the stream here
					// does not affect parsing on the main thread.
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

	/** 不同点击事件操作不同的清空添加数据等操作 */
	private void doWhichOne(String str) {
		// Every list-loading action shows the bottom bar; only "divide" hides it and the cart
		// badge.
		if (str.equals("inner") || str.equals("near") || str.equals("region") || str.equals("cate") || str.equals("send") || str.equals("lowest")) {
			rl_bottom.setVisibility(View.VISIBLE);
		} else if (str.equals("divide")) {
			rl_bottom.setVisibility(View.GONE);
			rlCart.setVisibility(View.GONE);
			listView0.setOnScrollListener(null);
		}
		// These resets run for every argument, including "divide", so opening a filter menu also
		// drops the current stores, the list adapter and the reply of a request still running.
		curPage = 0;
		req_id++;
		list1.clear();
		listview.setAdapter(null);
		tv_noData.setVisibility(View.GONE);
	}

	public class MyHandler extends Handler {
		/**
		 * Holds the activity weakly and uses it as the context for the adapter, the list listener
		 * and the timeout hint. Being an inner class, it reaches the other fields through the
		 * enclosing instance.
		 */
		WeakReference<DeliveryActivity> wr;
		public MyHandler(DeliveryActivity activity) {
			wr=new WeakReference<DeliveryActivity>(activity);  
		}
		@Override
		public void handleMessage(Message msg) {
			DeliveryActivity activity=wr.get();
			switch (msg.what) {
			case 0://列表数据返回
				// Compares against the id captured in http. Cart and error messages use other what
				// values and skip this check.
				if (msg.arg1 != req_id) {
					break;
				}
				// Parsing runs on the main thread from the bytes read in the background, and list1
				// is checked afterwards.
				DeliveryXmlParse.get(new ByteArrayInputStream((byte[]) msg.obj));
				rlLoding.setVisibility(View.GONE);
				listview.stopRefresh();
				listview.stopLoadMore();
				if (list1 != null && list1.size() > 0) {
					ShowCommon.haveData(tv_noData, listview, null);
					DeliveryAdapter adapter = new DeliveryAdapter(activity, list1);
					// A new adapter is set for page 0 or when none exists yet. Later pages only
					// notify the existing adapter, which was built over list1.
					if (curPage == 0 || deliveryAdapter == null) {
						deliveryAdapter = adapter;
						listview.setAdapter(adapter);
					} else {
						deliveryAdapter.notifyDataSetChanged();
					}
					if (is_fresh) {
						showFreshTime();
						listview.setSelection(1);
						is_fresh = false;
					}
					// Load-more stays on only when the count is a multiple of 20. For example, 40
					// stores allow another page, while 37 mean the last page was short; an empty
					// list goes to the else branch below instead.
					if (list1.size() % 20 == 0) {
						listview.setPullLoadEnable(true);
					} else {
						listview.setPullLoadEnable(false);
					}
					listview.setXListViewListener(activity);
				} else {
					ShowCommon.noData(tv_noData, rlLoding, listview);
				}
				break;
				
				
				
			case 1://获取购物车数量
				// A message with what 1 sends a new cart-count request.
				getCartCount();
				break;
			case 2://购物车数量返回
				cart_count=(String) msg.obj;
				
				if (cart_count != null && !cart_count.equals("0")) {	// 购物车图标
					rlCart.setVisibility(View.VISIBLE);
					tvCartNum.setText(cart_count);
				} else {
					rlCart.setVisibility(View.GONE);
				}
				break;
			case -6:
				// Only list failures (flag "") stop the spinners and step curPage back. A
				// load-more that moved from page 1 to 2 and failed returns to 1, so the next
				// load-more asks for page 2 again. Cart failures only show the hint.
				if ("".equals(msg.obj)) {
					rlLoding.setVisibility(View.GONE);
					listview.stopRefresh();
					listview.stopLoadMore();
					if (curPage > 0) {
						curPage--;
					}
				}
				ShowCommon.timeOutHint(activity);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event on to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// Runs 2000 ms later on the main thread through the handler, then reloads page 0 of
		// whichever source is active.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh = true;
				if (list1 != null && list1.size() > 0) {
					list1.clear();
				}
				curPage = 0;
				if (is_btn) {
					if(btn_a) {
						http("", near_url + "&pageIndex=" + curPage, null);
					} else {
						http("", inner_url + "&pageIndex=" + curPage, null);
					}
				} else {
					// filter_path has no pageIndex of its own, so it is appended here.
					http("", filter_path + "&pageIndex=" + curPage, null);
				}
			}
		}, 2000);
	}

	/** 上拉加载更多 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (is_btn) {
					if(btn_a) {
						// curPage rises before each request; a failed request makes case -6 take
						// it back.
						curPage++;
						http("", near_url + "&pageIndex=" + curPage, null);
					} else {
						curPage++;
						http("", inner_url + "&pageIndex=" + curPage, null);
					}
				} else {
					curPage++;
					http("", filter_path + "&pageIndex=" + curPage, null);
				}
			}
		}, 2000);
	}

	/** 展示刷新时间 */
	private void showFreshTime() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());
		// The time is also stored in ArrayData.fresh_time as a new one-element array.
		ArrayData.fresh_time = new String[] { Utils.getSysTime() };
	}
}
