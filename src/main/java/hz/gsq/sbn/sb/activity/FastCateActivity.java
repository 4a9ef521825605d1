/*
 * Runs a delivery-category screen for the user's saved circle: one JSON request fills an ad pager
 * and a category grid, and paged XML requests fill a hot-selling goods list shown under a header
 * view. Every network call goes through http(), which works on a new thread and reports back to
 * the static handler with a code per reply kind (0 header, 1 goods, 2 cart count, 3 goods detail,
 * 4 add result, -6 failure). Adding to the cart is a chain of handler messages: -2 carries a goods
 * id and fetches its specs, then either a spec dialog (answered with message 6) or a direct "add"
 * request follows, and a successful add refreshes the cart badge. Several fields are public
 * static, so the current instance shares list1, good, the spec lists, keyword and the handler with
 * code outside this class.
 */
package hz.gsq.sbn.sb.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.GoodList_CircleActivity;
import hz.gsq.sbn.sb.activity.fast.OrderActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.adapter.d.FastGoodAdapter;
import hz.gsq.sbn.sb.adapter.j.FastCateAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_GoodSpec;
import hz.gsq.sbn.sb.domain.d.Good_Spec;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.domain.d.Local_GoodDetail;
import hz.gsq.sbn.sb.domain.j.Fast;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.CartCountXmlParse;
import hz.gsq.sbn.sb.parse.d.GoodDetailXmlParse;
import hz.gsq.sbn.sb.parse.d.ShopXmlParse;
import hz.gsq.sbn.sb.parse.j.FastCateParse;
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
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener, pull-to-refresh/load-more listener and list-row listener, so the
 * callbacks below are wired with this.
 */
public class FastCateActivity extends Activity implements View.OnClickListener, MyListView.IXListViewListener, AdapterView.OnItemClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnSet;

	private ImageView ivShoppingCar;
	private RelativeLayout rlCart;
	private TextView tvCartNum;
	private TextView tvLocation;
	private ImageView ivRefresh;
	private Button btnMyOrder;

	private RelativeLayout rlWords;
	private EditText etWords;

	private FrameLayout fl_adv;
	private ViewPager viewpager;
	private LinearLayout lldot;

	// 中间
	private TextView tvCate;
	private InnerGridView gridview;

	private TextView tvCate0;
	private MyListView listview;
	private RelativeLayout pb;
	private TextView tvHintMsg;

	/**
	 * The header request appends "cate_id=" and the saved circle id straight onto this path.
	 */
	private String get_url = PathUtil.delivery_cate_url;
	private Fast fast;

	/**
	 * req_id grows by one for each "good" request; the reply carries it in arg1 and the handler
	 * drops any reply whose id is no longer the latest.
	 */
	private int pageIndex, req_id;
	private boolean is_fresh = false;
	private String good_url;

	private String good_id;
	/**
	 * Set by the search box before it opens the circle goods list, and reset to empty and false in
	 * init().
	 */
	public static String keyword;
	public static boolean is_words;

	private String get_spec_url;
	/**
	 * Filled on the worker thread for a "get_spec" request and read on the main thread after
	 * message 3 arrives.
	 */
	public static Local_GoodDetail good;
	public static List<String> list_first;
	public static List<String> list_second;
	private AlertDialog dialog_spec;
	/**
	 * Backs the goods adapter; onItemClick maps list row positions onto it and onRefresh clears it
	 * in place.
	 */
	public static List<Local_Good> list1;
	private FastGoodAdapter goodAdapter;

	private String cart_count_url;
	public static String cate_id;
	public static String cate_name;

	/**
	 * Assigned in onCreate; worker threads post to it, and any other class that can see it can
	 * send it -2 messages.
	 */
	public static Handler handler;

	public static int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Ticks on the scheduler thread and only moves the index, handing the page change to uHandler
	 * because the ViewPager may only be touched on the main thread. With 3 ads the index runs 0,
	 * 1, 2, 0, and it waits until the header reply has supplied ads.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewpager) {
				if (fast == null || fast.getList_adv() == null || fast.getList_adv().size() == 0) return;
				currentItem = (currentItem + 1) % fast.getList_adv().size();
				uHandler.obtainMessage().sendToTarget();
			}
		}
	}

	private Handler uHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			viewpager.setCurrentItem(currentItem);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cate_fast);
		init();
		handler = new MyHandler(this);
		// The empty flag selects the JSON header request, reported as message 0.
		http("", get_url + "cate_id=" + Sp_data.getCircleId(this), null);

		good_url = PathUtil.store_home_url + IDUtil.get_cuid_path(this) + "&circleID=" + Sp_data.getCircleId(this);
		// keyword is still the empty string from init, so this first request asks for page 0 with
		// no keyword.
		http("good", good_url + "&keyword=" + keyword + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());

		getCartCount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		etWords.setFocusable(true);
		etWords.setFocusableInTouchMode(true);
		etWords.requestFocus();
	}

	/**
	 * Resets the shared static state first, because a previous instance may have left a keyword,
	 * category or goods in it.
	 */
	private void init() {
		cate_id = "";
		cate_name = "";
		pageIndex = 0;
		keyword = "";
		is_words = false;
		list1 = new ArrayList<Local_Good>();

		ivBack = (ImageView) this.findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) this.findViewById(R.id.hard_tvTitle);
		btnSet = (Button) this.findViewById(R.id.hard_btnOrange);

		listview = (MyListView) this.findViewById(R.id.listview);
		pb = (RelativeLayout) this.findViewById(R.id.progressBar);
		tvHintMsg = (TextView) this.findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		tvTitle.setText(Sp_data.getCircleName(this) + "·" + this.getString(R.string.main_text_delivery));
		btnSet.setOnClickListener(this);
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(this.getString(R.string.pb_msg_loading));
		listview.setRefreshTime(Utils.getSysTime());
		listview.setOnItemClickListener(this);

		ivShoppingCar = (ImageView) this.findViewById(R.id.iv_shoppingCar);
		rlCart = (RelativeLayout) this.findViewById(R.id.bottom_rlCart);
		tvCartNum = (TextView) this.findViewById(R.id.bottom_tvCartNum);
		tvLocation = (TextView) this.findViewById(R.id.tvLocation);
		ivRefresh = (ImageView) this.findViewById(R.id.ivRefresh);
		btnMyOrder = (Button) this.findViewById(R.id.btn_myOrder);

		// The search box, ad pager and category grid live in this inflated header, which is added
		// to the list before any adapter is set on it; the goods adapter arrives later in message
		// 1.
		View v = LayoutInflater.from(this).inflate(R.layout.include_head_fastcate, null);
		rlWords = (RelativeLayout) v.findViewById(R.id.common_rlWords);
		etWords = (EditText) v.findViewById(R.id.common_etWords);
		fl_adv = (FrameLayout) v.findViewById(R.id.adv_flParent);

		viewpager = (ViewPager) v.findViewById(R.id.viewpager);
		lldot = (LinearLayout) v.findViewById(R.id.lldot);
		tvCate = (TextView) v.findViewById(R.id.deli_cate_tvCate);
		gridview = (InnerGridView) v.findViewById(R.id.gridview);
		tvCate0 = (TextView) v.findViewById(R.id.deli_cate_tvCate0);

		listview.addHeaderView(v);
		listview.setAdapter(null);
		listview.setPullLoadEnable(false);

		// The stored location array is read at index 3 for the label, and only when it exists.
		if (SharedPrefer.getLngLat(this) != null) {
			tvLocation.setText(SharedPrefer.getLngLat(this)[3]);
		}

		ivShoppingCar.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		btnMyOrder.setOnClickListener(this);

		rlWords.setVisibility(View.VISIBLE);
		etWords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action acts; returning false leaves the editor's
				// default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					is_words = true;
					keyword = etWords.getText().toString();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent(FastCateActivity.this, GoodList_CircleActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
				return false;
			}
		});
		
	}

	private void getCartCount() {
		// No request is made without a user id or with the id "0", so the badge keeps whatever
		// visibility the layout gives it.
		if (IDUtil.get_uid(this) != null && !IDUtil.get_uid(this).equals("0")) {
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
		case R.id.hard_btnOrange:
			// A non-empty stored user array opens settings; otherwise the login screen is brought
			// forward.
			if (SharedPrefer.getUser(FastCateActivity.this) != null && SharedPrefer.getUser(FastCateActivity.this).length > 0) {
				startActivity(new Intent(FastCateActivity.this, SetActivity.class));
			} else {
				Intent intent0 = new Intent(FastCateActivity.this, LoginActivity.class);
				intent0.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent0);
			}
			break;
		case R.id.iv_shoppingCar:
			// The cart needs a non-empty id, while the order button below only checks that the id
			// is not null.
			if (IDUtil.get_must_uid(FastCateActivity.this) != null && IDUtil.get_must_uid(FastCateActivity.this).length() > 0) {
				Intent intent1 = new Intent(FastCateActivity.this, CartActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent1);
			}
			break;
		case R.id.ivRefresh:
			ShowCommon.freshDeal("fast_cate", tvLocation, this);
			break;
		case R.id.btn_myOrder:
			if (IDUtil.get_must_uid(FastCateActivity.this) != null) {
				Intent intent2 = new Intent(FastCateActivity.this, OrderActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent2);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The rows ahead of the goods (and the load-more footer) open nothing.
		if (position < 2 || position - 2 >= list1.size()) return;
		// The goods row index is the list position less 2: position 2 opens list1[0], position 5
		// opens list1[3].
		Intent intent = new Intent(FastCateActivity.this, GoodDetailActivity.class);
		intent.putExtra("good_id", list1.get(position - 2).getId());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void http(final String flag, final String path, final List<NameValuePair> params) {
		// Only "good" requests get a new id, so the staleness check in message 1 applies to goods
		// pages alone; the other kinds carry 0.
		final int id = flag.equals("good") ? ++req_id : 0;
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				msg.arg1 = id;
				try {
					// The header comes back as a JSON string; every other kind is read as a stream
					// and parsed by the matching XML parser.
					if (flag.equals("")) {
						String result = MyHttp.getJson(path, params);
						fast = FastCateParse.get(result);
						msg.what = 0;
					} else {
						is = MyHttp.getIO(FastCateActivity.this, path, params);

						if (flag.equals("good")) {
							// The reply is parsed into list1 on the main thread, only if still current.
							msg.obj = IO.bytes(is);
							msg.what = 1;
						} else if (flag.equals("cart_count")) {
							String cart_count = CartCountXmlParse.get(is);
							msg.what = 2;
							msg.obj = cart_count;
						} else if (flag.equals("get_spec")) {
							good = GoodDetailXmlParse.get(is);
							msg.what = 3;
						} else if (flag.equals("add")) {
							String[] result = ResultXmlParse.get(is);
							msg.what = 4;
							msg.obj = result;
						}
					}
					// Sent only after the parse has stored its result, so the handler sees fast or
					// good already set; any exception instead sends -6.
					handler.sendMessage(msg);
				} catch (Exception e) {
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
			}
		}.start();
	}

	/**
	 * Holds the activity weakly and is passed it for the calls that need a context.
	 */
	private class MyHandler extends Handler {
		WeakReference<FastCateActivity> wr;

		public MyHandler(FastCateActivity activity) {
			wr = new WeakReference<FastCateActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final FastCateActivity activity = wr.get();
			switch (msg.what) {
			// A failed or timed-out request hides the spinner and ends any pull-to-refresh or
			// load-more still showing.
			case -6:
				ShowCommon.timeOutHint(activity);
				pb.setVisibility(View.GONE);
				listview.stopRefresh();
				listview.stopLoadMore();
				break;
			case 0:
				pb.setVisibility(View.GONE);
				if (fast != null) {
					// Ads with at least one entry go to the pager; otherwise the whole ad frame is
					// hidden. The grid is filled only when categories arrive.
					if (fast.getList_adv() != null && fast.getList_adv().size() > 0) {
						AdvScan.adv(activity, "fast_cate", viewpager, lldot, fast.getList_adv());
					} else {
						fl_adv.setVisibility(View.GONE);
					}

					// 中间--------------------
					if (fast.getList_cate() != null && fast.getList_cate().size() > 0) {
						tvCate.setText(fast.getCategroy_title());
						gridview.setAdapter(new FastCateAdapter(activity, fast.getList_cate()));
					}
				}
				break;
			case 1:
				if (msg.arg1 != req_id) {
					break;
				}
				// The parser's return value is not kept; the rows shown afterwards are whatever
				// list1 holds.
				ShopXmlParse.get("deli_cate_good", new ByteArrayInputStream((byte[]) msg.obj));
				pb.setVisibility(View.GONE);
				tvCate0.setText(FastCateActivity.this.getString(R.string.deli_cate_text_hotsell));
				if (list1 != null && list1.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					FastGoodAdapter adapter = new FastGoodAdapter(activity, "deli_cate_good", list1);
					// Page 0 (first load or refresh) gets a new adapter; later pages reuse
					// goodAdapter and only notify it.
					if (pageIndex == 0) {
						listview.setAdapter(adapter);
						goodAdapter = adapter;
					} else {
						goodAdapter.notifyDataSetChanged();
						listview.stopLoadMore();
					}

					// 刷新显示
					if (is_fresh) {
						showFreshTime();
						listview.setSelection(1);
						is_fresh = false;
					}

					// 设置是否能加载更多
					if (list1.size() % 20 == 0) {
						listview.setPullLoadEnable(true);
					} else {
						listview.setPullLoadEnable(false);
					}
					listview.setXListViewListener(activity);

				} else {
					listview.setVisibility(View.VISIBLE);
					listview.setAdapter(null);
				}
				break;
			case 2:
				String cart_count = (String) msg.obj;
				// A null or "0" count hides the badge.
				if (cart_count != null && !cart_count.equals("0")) {
					rlCart.setVisibility(View.VISIBLE);
					tvCartNum.setText(cart_count);
				} else {
					rlCart.setVisibility(View.GONE);
				}
				break;
			case 3:
				pb.setVisibility(View.GONE);
				if (good != null) {
					// With more than one spec the user picks one in a dialog; with one or none the
					// goods id alone is added without a spec_id.
					if (good.getList_spec() != null && good.getList_spec().size() > 1) {
						spec();
					} else {
						if (IDUtil.get_must_uid(activity) != null) {
							String add_cart = PathUtil.add_cart_url + "&user_id=" + IDUtil.get_must_uid(activity) + "&goods_id=" + good_id + "&check_time=1";
							http("add", add_cart, Utils.getCheckCodeL());
						}
					}
				}
				break;
			case 4:
				String[] result = (String[]) msg.obj;
				if (result != null && result.length > 0) {
					// The second string of the parsed result is both the success test and the
					// message shown on failure.
					if (result[1].contains("成功")) {
						getCartCount();
						DialogHelper.toastShow(activity, "加入成功");
					} else {
						DialogHelper.toastShow(activity, result[1]);
					}
				}
				break;
			// Starts the add-to-cart chain for the goods id in obj by fetching its details.
			case -2:
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(FastCateActivity.this.getString(R.string.pb_msg_joining));
				good_id = (String) msg.obj;
				get_spec_url = PathUtil.good_detail_url + "&goods_id=" + good_id;
				http("get_spec", get_spec_url, Utils.getCheckCodeL());
				break;
			case 6:
				// obj is an index into good's spec list; that spec's id and a check code are
				// posted as form fields with the add request.
				dialog_spec.dismiss();
				String spec_id = good.getList_spec().get((Integer) msg.obj).getSpec_id();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("spec_id", spec_id));
				list.add(new BasicNameValuePair("check_code", Utils.getCheckCodeS()));

				if (IDUtil.get_must_uid(activity) != null) {
					String add_cart = PathUtil.add_cart_url + "&user_id=" + IDUtil.get_must_uid(activity) + "&goods_id=" + good_id + "&check_time=1";
					http("add", add_cart, list);
				}
				break;
			}
		}
	}

	/**
	 * Builds list_first as the distinct spec_1 values in first-seen order, and list_second as the
	 * spec_2 values paired with the first of them. For specs (red,S), (red,M), (blue,S):
	 * list_first is [red, blue] and list_second is [S, M].
	 */
	private void spec() {
		List<Good_Spec> list_spec = good.getList_spec();
		list_first = new ArrayList<String>();
		list_second = new ArrayList<String>();
		for (int i = 0; i < list_spec.size(); i++) {
			if (i == 0) {
				list_first.add(list_spec.get(i).getSpec_1());
			} else {
				for (int j = 0; j < list_first.size(); j++) {
					// The contains test makes each new spec_1 be added at most once, however many
					// entries the inner loop visits.
					if (!list_spec.get(i).getSpec_1().equals(list_first.get(j)) && !list_first.contains(list_spec.get(i).getSpec_1())) {
						list_first.add(list_spec.get(i).getSpec_1());
					}
				}
			}
		}

		for (int i = 0; i < list_spec.size(); i++) {
			if (list_spec.get(i).getSpec_1().equals(list_first.get(0))) {
				list_second.add(list_spec.get(i).getSpec_2());
			}
		}

		dialog_spec = Dialog_GoodSpec.getDialog(FastCateActivity.this, "fast_cate");
		dialog_spec.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			public void run() {
				is_fresh = true;
				if (list1 != null && list1.size() > 0) {
					list1.clear();
					if (goodAdapter != null) goodAdapter.notifyDataSetChanged();
				}
				pageIndex = 0;
				http("good", good_url + "&keyword=" + encodeKeyword(keyword) + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page after the same 2-second delay; its reply only notifies the
		// existing adapter.
		handler.postDelayed(new Runnable() {
			public void run() {
				pageIndex = pageIndex + 1;
				http("good", good_url + "&keyword=" + encodeKeyword(keyword) + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());
			}
		}, 2000);
	}

	/**
	 * UTF-8 is always supported, so the fallback that returns the raw keyword should not be
	 * reached.
	 */
	private static String encodeKeyword(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Ends both list animations and stores the refresh time in ArrayData as well as on the list.
	 */
	private void showFreshTime() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());
		ArrayData.fresh_time = new String[] { Utils.getSysTime() };
	}

	@Override
	protected void onStart() {
		// A new scheduler is made on each start because onStop shuts the old one down; the first
		// ad advance comes after 1 second, then every 3 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops the ad scrolling while the screen is not visible; the next onStart begins a new
		// schedule.
		scheduledExecutorService.shutdown();
		super.onStop();
	}
}
