/*
 * Shows one store's goods as a paged, pull-to-refresh list with a category drop-down, sort tabs,
 * keyword search and a cart-count badge. Every goods query is rebuilt from the same filter fields
 * (keyword, pageIndex, category and three order flags) and sent by http(), which fetches on a
 * background thread and posts a Message to the shared handler. MyHandler then runs on the main
 * thread: what 0 renders goods, 1 fills the category drop-down, 2 updates the cart badge and -6
 * handles any failure. Filter changes reset pageIndex to 0 and clear list1 before re-querying,
 * while load-more only raises pageIndex.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.adapter.SimpleAdapter;
import hz.gsq.sbn.sb.adapter.d.FastGoodAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.domain.d.GoodList_Cate;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.CartCountXmlParse;
import hz.gsq.sbn.sb.parse.d.GoodListCateXmlParse;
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

/**
 * Acts as its own click, pull-to-refresh/load-more and row-click listener, so the wiring in init
 * passes this.
 */
public class GoodListActivity extends Activity implements View.OnClickListener,
		MyListView.IXListViewListener, AdapterView.OnItemClickListener {

	private ImageView ivBack, ivSearch, ivRed0, ivRed1, ivRed2, ivRed3, ivShoppingCar, ivRefresh;
	private RelativeLayout rlDivide0, rlDivide1, rlDivide2, rlDivide3, rlWords, pb, rlCart;
	private TextView tvTitle, tv0, tv1, tv2, tv3, tv_noData, tvHintMsg, tvCartNum, tvLocation;
	private EditText etWords;
	private MyListView listView;
	private ListView listView0;
	private Button btnMyOrder;
	Intent intent;

	/**
	 * Assigned on the worker thread inside http() and read on the main thread after message 1 and
	 * when a category row is tapped.
	 */
	private List<GoodList_Cate> list_cate;
	private FastGoodAdapter goodAdapter;

	private String get_url, cate_url, keyword, cart_count_url;
	/**
	 * req_id counts goods requests; only the reply whose id matches the latest value is rendered.
	 */
	private int pageIndex, req_id;
	/**
	 * Each filter uses the empty string for "not set"; order_price alternates between "1" and "2"
	 * once the price tab is used.
	 */
	private String category;// 商品分类
	private String order_popularity;// 人气
	private String order_price;//价格
	private String order_business;//销量

	/**
	 * Static list shared with FastGoodAdapter and onItemClick; init replaces it with a new list
	 * and each fresh query clears it first.
	 */
	public static List<Local_Good> list1;
	/**
	 * Static so the worker threads in http() can post to it; it is assigned in onCreate before the
	 * first request is started.
	 */
	public static Handler handler;
	/**
	 * Set by onRefresh so that the next rendered goods reply also finishes the pull-to-refresh
	 * animation.
	 */
	private boolean is_fresh = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_store_home_goodlist);

		init();
		handler = new MyHandler(this);

		// 综合:
		String store_id = getIntent().getStringExtra("storeid");
		// Base URL for goods queries; each call appends the current filters.
		get_url = PathUtil.store_home_url + IDUtil.get_cuid_path(this) + "&store_id=" + store_id;
		// First load: page 0 with every filter still empty.
		http("", get_url + "&keyword=" + keyword + "&pageIndex=" + pageIndex
				+ "&category=" + category + "&order_popularity=" + order_popularity
				+ "&order_price=" + order_price + "&order_business=" + order_business, Utils.getCheckCodeL());

		//左1的商品分类
		cate_url = PathUtil.good_list_cate + "&store_id=" + store_id;
		// Categories are fetched without the check-code list.
		http("cate", cate_url, null);
		getCartCount();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Empty strings rather than null, because string concatenation would put the text "null"
		// into the query URL.
		pageIndex = 0;
		keyword = "";
		category = "";
		order_popularity = "";
		order_price = "";
		order_business = ""; //销量

		list1 = new ArrayList<Local_Good>();

		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		ivSearch = (ImageView) findViewById(R.id.hard_ivSearch);

		rlDivide0 = (RelativeLayout) findViewById(R.id.hard_divide_rl0);
		rlDivide1 = (RelativeLayout) findViewById(R.id.hard_divide_rl1);
		rlDivide2 = (RelativeLayout) findViewById(R.id.hard_divide_rl2);
		rlDivide3 = (RelativeLayout) findViewById(R.id.hard_divide_rl3);
		tv0 = (TextView) findViewById(R.id.hard_divide_tv0);
		tv1 = (TextView) findViewById(R.id.hard_divide_tv1);
		tv2 = (TextView) findViewById(R.id.hard_divide_tv2);
		tv3 = (TextView) findViewById(R.id.hard_divide_tv3);
		ivRed0 = (ImageView) findViewById(R.id.hard_redline0);
		ivRed1 = (ImageView) findViewById(R.id.hard_redline1);
		ivRed2 = (ImageView) findViewById(R.id.hard_redline2);
		ivRed3 = (ImageView) findViewById(R.id.hard_redline3);

		rlWords = (RelativeLayout) findViewById(R.id.common_rlWords);
		etWords = (EditText) findViewById(R.id.common_etWords);

		tv_noData = (TextView) findViewById(R.id.tv_noData);
		listView = (MyListView) findViewById(R.id.listview);
		listView0 = (ListView) findViewById(R.id.listview0);

		ivShoppingCar = (ImageView) findViewById(R.id.iv_shoppingCar);
		rlCart = (RelativeLayout) findViewById(R.id.bottom_rlCart);
		tvCartNum = (TextView) findViewById(R.id.bottom_tvCartNum);

		tvLocation = (TextView) findViewById(R.id.tvLocation);
		ivRefresh = (ImageView) findViewById(R.id.ivRefresh);

		btnMyOrder = (Button) findViewById(R.id.btn_myOrder);

		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		// 监听:
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.good_list_title));
		ivSearch.setOnClickListener(this);
		rlDivide0.setOnClickListener(this);
		rlDivide1.setOnClickListener(this);
		rlDivide2.setOnClickListener(this);
		rlDivide3.setOnClickListener(this);

		tv0.setText(getString(R.string.good_list_text_divide0));
		tv1.setText(getString(R.string.good_list_text_divide1));
		tv2.setText(getString(R.string.good_list_text_divide2));
		tv3.setText(getString(R.string.good_list_text_divide3));

		// The location label is only filled when a stored location exists.
		if (SharedPrefer.getLngLat(this) != null) {
			tvLocation.setText(SharedPrefer.getLngLat(this)[3]);// 显示位置
		}

		// The category drop-down stays hidden until tab 0 is tapped.
		listView0.setVisibility(View.GONE);

		ivShoppingCar.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		btnMyOrder.setOnClickListener(this);

		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		// 刷新控件:
		listView.setRefreshTime(Utils.getSysTime());
		listView.setOnItemClickListener(this);
		// 左一的点击cate商品分类:
		listView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listView0.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// Choosing a category drops any search keyword and price order; popularity and
				// sales were already cleared by divideControl when tab 0 was tapped.
				pageIndex = 0;
				keyword = "";
				order_price = "";
				if (null != list1 && list1.size() > 0) {
					list1.clear();
				}
				// position indexes list_cate directly because the drop-down adapter is built from
				// list_cate in the same order.
				category = list_cate.get(position).getCate_id();
				tv0.setText(list_cate.get(position).getCate_name());
				doMain();
			}
		});

		// 键盘的搜索响应
		etWords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Encoded for the URL; the keyword then stays in effect for refresh and
					// load-more until doMain or a category choice clears it.
					keyword = Uri.encode(etWords.getText().toString());
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
					listView.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_loading));
					if (null != list1 && list1.size() > 0) {
						list1.clear();
					}
					pageIndex = 0;
					http("", get_url + "&keyword=" + keyword + "&pageIndex="
							+ pageIndex + "&category=" + category + "&order_popularity=" + order_popularity
							+ "&order_price=" + order_price + "&order_business=" + order_business, Utils.getCheckCodeL());
				}
				// Returning false lets the default editor action still run.
				return false;
			}
		});
	}

	/**
	 * 获取购物车数量
	 */
	private void getCartCount() {
		// No request is made when the uid is null or "0", so the badge keeps whatever visibility
		// the layout gives it.
		if (null != IDUtil.get_uid(this) && !IDUtil.get_uid(this).equals("0")) {
			cart_count_url = PathUtil.delivery_cart_count + "&user_id=" + IDUtil.get_uid(this);
			http("cart_count", cart_count_url, Utils.getCheckCodeL());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_ivSearch:
			if (rlWords.getVisibility() == View.GONE) {
				rlWords.setVisibility(View.VISIBLE);
			} else {
				rlWords.setVisibility(View.GONE);
			}
			break;
		case R.id.hard_divide_rl0:
			// Tab 0 only toggles the drop-down and clears filters; no query is sent until a
			// category row is chosen.
			if (listView0.getVisibility() == View.GONE) {
				listView0.setVisibility(View.VISIBLE);
			} else {
				listView0.setVisibility(View.GONE);
			}
			divideControl();
			ivRed0.setVisibility(View.VISIBLE);
			break;
		case R.id.hard_divide_rl1://人气
			divideControl();
			ivRed1.setVisibility(View.VISIBLE);
			// divideControl leaves order_price alone, so popularity and sales sorting clear it
			// here.
			order_price = "";
			order_popularity = "1";
			doMain();
			break;
		case R.id.hard_divide_rl2://价格
			divideControl();
			ivRed2.setVisibility(View.VISIBLE);
			// Cycles the price order: first tap gives "1", second "2", third "1" again.
			if (order_price.equals("")) {
				order_price = "1";
			} else if (order_price.equals("1")) {
				order_price = "2";
			} else if (order_price.equals("2")) {
				order_price = "1";
			}
			doMain();
			break;
		case R.id.hard_divide_rl3://销量
			divideControl();
			ivRed3.setVisibility(View.VISIBLE);
			order_price = "";//价格
			order_business = "1";
			doMain();
			break;
		case R.id.iv_shoppingCar://购物车
			// The cart needs a non-empty uid, while the order button below only needs a non-null
			// one.
			if (IDUtil.get_must_uid(this) != null && IDUtil.get_must_uid(this).length() > 0) {
				Intent intent = new Intent(this, CartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.ivRefresh://重新定位
			ShowCommon.freshDeal("good_list", tvLocation, GoodListActivity.this);
			break;
		case R.id.btn_myOrder://外卖订单
			if (IDUtil.get_must_uid(this) != null) {
				intent = new Intent(this, OrderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all four tab indicators and clears category, popularity and sales; order_price is left
	 * for each caller to set.
	 */
	private void divideControl() {
		ivRed0.setVisibility(View.INVISIBLE);
		ivRed1.setVisibility(View.INVISIBLE);
		ivRed2.setVisibility(View.INVISIBLE);
		ivRed3.setVisibility(View.INVISIBLE);
		category = "";
		order_popularity = "";
		order_business = "";
	}

	/**
	 * Restarts the goods list: page 0, no keyword, list1 emptied, progress shown, current category
	 * and order flags kept.
	 */
	private void doMain(){
		pb.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		pageIndex = 0;
		keyword = "";
		if (null != list1 && list1.size() > 0) {
			list1.clear();
		}
		http("", get_url + "&keyword=" + keyword + "&pageIndex="
				+ pageIndex + "&category=" + category + "&order_popularity=" + order_popularity
				+ "&order_price=" + order_price + "&order_business=" + order_business, Utils.getCheckCodeL());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent(this, GoodDetailActivity.class);
		// Row positions are offset by one from list1, so tapping position 1 opens list1 index 0.
		intent.putExtra("good_id", list1.get(position-1).getId());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * 网络交互:解析数据
	 */
	private void http(final String flag, final String path,
					  final List<NameValuePair> list) {
		// Goods requests get a fresh id, e.g. two quick taps give ids 5 and 6; category and cart
		// requests get 0, which is never compared.
		final int id = flag.equals("") ? ++req_id : 0;
		new Thread() {
			InputStream is = null;

			public void run() {
				try {
					is = MyHttp.getIO(GoodListActivity.this, path, list);
					Message msg = new Message();
					msg.arg1 = id;
					if (flag.equals("")) {
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj = IO.bytes(is);
						msg.what = 0;
					} else if (flag.equals("cate")) {
						list_cate = GoodListCateXmlParse.get(is);
						msg.what = 1;
					} else if (flag.equals("cart_count")) {
						String cart_count = CartCountXmlParse.get(is);
						msg.what = 2; msg.obj = cart_count;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception, from network or parsing, ends up here; the message carries no
					// request id, so the -6 branch runs whatever kind of request failed.
					handler.sendEmptyMessage(-6);
				} finally {
					// The stream is closed on both the success and the failure path.
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity but the event is still passed on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		// Delayed 2000 ms and run through the main-thread handler, so pageIndex and req_id are
		// only changed on one thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh = true;
				if (null != list1 && list1.size() > 0) {
					list1.clear();
					if (goodAdapter != null) {
						goodAdapter.notifyDataSetChanged();
					}
				}
				// Unlike doMain, refresh keeps the current keyword and filters.
				pageIndex = 0;
				http("", get_url + "&keyword=" + keyword + "&pageIndex="
						+ pageIndex + "&category=" + category + "&order_popularity=" + order_popularity
						+ "&order_price=" + order_price + "&order_business=" + order_business, Utils.getCheckCodeL());
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// list1 is not cleared here, so rows already shown stay while the next page is
				// requested.
				pageIndex++;
				http("", get_url + "&keyword=" + keyword + "&pageIndex="
						+ pageIndex + "&category=" + category + "&order_popularity=" + order_popularity
						+ "&order_price=" + order_price + "&order_business=" + order_business, Utils.getCheckCodeL());
			}
		}, 2000);
	}

	/**
	 * 获取下拉刷新时间
	 */
	private void showFreshTime() {
		// Stops both list indicators and stamps the current time in the list and in the shared
		// ArrayData.fresh_time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Utils.getSysTime());
		ArrayData.fresh_time = new String[] { Utils.getSysTime() };
	}

	/**
	 * 更新UI
	 */
	public class MyHandler extends Handler {
		/**
		 * The weak reference only supplies the activity passed to ShowCommon and the adapter; the
		 * views are reached through the enclosing instance.
		 */
		WeakReference<GoodListActivity> wr;

		public MyHandler(GoodListActivity activity) {
			wr = new WeakReference<GoodListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final GoodListActivity activity = wr.get();
			switch (msg.what) {
			case -6:
				ShowCommon.timeOutHint(activity);
				pb.setVisibility(View.GONE);
				listView.stopRefresh();
				listView.stopLoadMore();
				break;

			case 0:
				// Replies from superseded requests are dropped: with ids 5 and 6 in flight, a late
				// reply for 5 is ignored.
				if (msg.arg1 != req_id) {
					break;
				}
				ShopXmlParse.get("good_list", new ByteArrayInputStream((byte[]) msg.obj));
				pb.setVisibility(View.GONE);
				if (null != list1 && list1.size() > 0) {
					ShowCommon.haveData(tv_noData, listView, null);
					// A new adapter is built for page 0 or when none exists; later pages update
					// the existing adapter and end the load-more spinner.
					if (pageIndex == 0 || goodAdapter == null) {
						goodAdapter = new FastGoodAdapter(activity, "good_list", list1);
						listView.setAdapter(goodAdapter);
					} else {
						goodAdapter.notifyDataSetChanged();
						listView.stopLoadMore();
					}
					// Only after a pull-to-refresh: stop the indicators, update the time and
					// select row 1.
					if (is_fresh) {
						showFreshTime();
						listView.setSelection(1);
						is_fresh = false;
					}
					// Load-more stays on only when the count is a multiple of 20, e.g. 40 rows
					// enable it and 37 disable it.
					if (list1.size() % 20 == 0) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					// The refresh/load-more listener is attached only once goods have been shown.
					listView.setXListViewListener(activity);
				} else {
					// With no goods the list is replaced by the no-data text.
					tv_noData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;

			case 1:
				if (null != list_cate && list_cate.size() > 0) {
					// Names are kept in list_cate order so a tapped drop-down row maps back to the
					// same category.
					String[] c_name = new String[list_cate.size()];
					for (int i = 0; i < list_cate.size(); i++) {
						c_name[i] = list_cate.get(i).getCate_name();
					}
					listView0.setAdapter(new SimpleAdapter(activity, c_name, -1));
				}
				break;
			case 2:
				String cart_count = (String) msg.obj;
				// A null or "0" count hides the cart badge; any other value is shown as text.
				if (null != cart_count && !cart_count.equals("0")) {
					rlCart.setVisibility(View.VISIBLE);
					tvCartNum.setText(cart_count);
				} else {
					rlCart.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
}
