/*
 * Shows a paged, filterable list of goods for the current circle, with a category dropdown, sort
 * tabs, keyword search and a cart badge. Every request goes through http(), which fetches on a new
 * worker thread and posts a coded Message to the static handler, whose handleMessage updates the
 * views on the main thread. List requests (empty flag) are tagged with an increasing req_id in
 * arg1, and only the reply matching the latest req_id is applied. The filter fields, pageIndex and
 * req_id are shared by all list requests, so each new query resets paging and clears list1 before
 * sending.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.app.AlertDialog;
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
import hz.gsq.sbn.sb.activity.FastCateActivity;
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.adapter.SimpleAdapter;
import hz.gsq.sbn.sb.adapter.d.FastGoodAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_GoodSpec;
import hz.gsq.sbn.sb.domain.d.GoodList_Cate;
import hz.gsq.sbn.sb.domain.d.Good_Spec;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.domain.d.Local_GoodDetail;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.CartCountXmlParse;
import hz.gsq.sbn.sb.parse.d.GoodDetailXmlParse;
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
import org.apache.http.message.BasicNameValuePair;

/**
 * 顶部有分类、搜索选项
 */
public class GoodList_CircleActivity extends Activity implements View.OnClickListener,
		MyListView.IXListViewListener, AdapterView.OnItemClickListener{

	private ImageView ivBack,ivShoppingCar,ivRefresh,ivSearch;
	private ImageView ivRed0,ivRed1,ivRed2,ivRed3;
	private TextView tvTitle,tv1,tv2,tv3,tv0,tv_noData,tvHintMsg,
										tvCartNum,tvLocation;
	private EditText etWords;
	private RelativeLayout rlDivide0,rlDivide1,rlDivide2,rlDivide3,
													rlWords,rlCart;
	private AlertDialog dialog_spec;
	private MyListView listView;
	private ListView listView0;
	Intent intent;
	private List<GoodList_Cate> list_cate;
	/**
	 * Request URLs. get_url carries the user path and circleID and is the base for every list
	 * request, so it must be set before the first list call in onCreate.
	 */
	private String get_url,cate_url,get_spec_url,cart_count_url;
	/**
	 * Query parameters appended to every list request; an empty string leaves a filter unset, and
	 * order_price alternates between "1" and "2" on repeated taps of the price tab.
	 */
	private String order_popularity,category,keyword,good_id,order_price,
																order_business;
	/**
	 * pageIndex is the zero-based page sent to the server; req_id counts list requests so
	 * handleMessage can ignore replies that are no longer current.
	 */
	private int pageIndex,req_id;
	private RelativeLayout pb;
	/**
	 * Set by pull-to-refresh so that the next applied list reply stops the refresh, stamps the
	 * time and scrolls to row 1, after which it is cleared.
	 */
	private boolean is_fresh=false;
	private Button 	btnMyOrder;
	private FastGoodAdapter goodAdapter;
	
	/**
	 * Assigned in onCreate and used by the worker threads of http() and the delayed refresh and
	 * load-more runnables.
	 */
	public static Handler handler;
	public static List<Local_Good> list1;
	public static List<String> list_first,list_second;
	/**
	 * Good detail fetched with the get_spec flag; read by message 3 to choose between the spec
	 * dialog and a direct add, and by message 6 to look up the chosen spec.
	 */
	public static Local_GoodDetail good; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_store_home_goodlist);
		
		init();
		handler=new MyHandler(this);
		get_url=PathUtil.store_home_url+IDUtil.get_cuid_path(this)+
				"&circleID=" + Sp_data.getCircleId(GoodList_CircleActivity.this);
		
		//接收数据,根据数据设置初始状态
		if (FastCateActivity.is_words) {
			tv0.setText("全部");
			ivRed0.setVisibility(View.INVISIBLE);
			rlWords.setVisibility(View.VISIBLE);
			etWords.setText(FastCateActivity.keyword);
			etWords.setSelection(etWords.getText().length());
			//通过关键字, 刷新和加载更多也用它
			keyword=Uri.encode(FastCateActivity.keyword);
			// In keyword mode only keyword and pageIndex are sent; category and the order fields
			// stay empty from init().
			http( "", get_url+"&keyword="+keyword+
					"&pageIndex="+pageIndex , Utils.getCheckCodeL());
		}else{
			tv0.setText(FastCateActivity.cate_name);
			ivRed0.setVisibility(View.VISIBLE);
			rlWords.setVisibility(View.GONE);
			etWords.setText("");
			category=FastCateActivity.cate_id;
			// In category mode the order fields are sent but are all still empty here, so only the
			// category filters the first page.
			http( "", get_url+
					"&pageIndex="+pageIndex+
					"&category="+category+
					"&order_popularity="+order_popularity+
					"&order_price="+order_price+
					"&order_business="+order_business , Utils.getCheckCodeL());
		}
		
		cate_url=PathUtil.good_list_cate
				+"&circle_id="+Sp_data.getCircleId(this);
		//加载一级分类
		http( "cate", cate_url , null);
		//购物车数量
		getCartCount();
	}
	
	/**
	 * Resets all filters to empty and page 0, and replaces the static list1 with a new empty list
	 * before any request can fill it.
	 */
	private void init(){
		pageIndex=0;
		keyword="";
		category="";
		order_popularity="";
		order_price="";
		order_business="" ;
		
		list1 =new ArrayList<Local_Good>();
		
		ivBack=(ImageView) findViewById(R.id.hard_ivBack);
		tvTitle=(TextView) findViewById(R.id.hard_tvTitle);
		ivSearch=(ImageView) findViewById(R.id.hard_ivSearch);
		rlDivide0=(RelativeLayout) findViewById(R.id.hard_divide_rl0);
		rlDivide1=(RelativeLayout) findViewById(R.id.hard_divide_rl1);
		rlDivide2=(RelativeLayout) findViewById(R.id.hard_divide_rl2);
		rlDivide3=(RelativeLayout) findViewById(R.id.hard_divide_rl3);
		tv0=(TextView) findViewById(R.id.hard_divide_tv0);
		tv1=(TextView) findViewById(R.id.hard_divide_tv1);
		tv2=(TextView) findViewById(R.id.hard_divide_tv2);
		tv3=(TextView) findViewById(R.id.hard_divide_tv3);
		ivRed0=(ImageView) findViewById(R.id.hard_redline0);
		ivRed1=(ImageView) findViewById(R.id.hard_redline1);
		ivRed2=(ImageView) findViewById(R.id.hard_redline2);
		ivRed3=(ImageView) findViewById(R.id.hard_redline3);
		rlWords=(RelativeLayout) findViewById(R.id.common_rlWords);
		etWords=(EditText) findViewById(R.id.common_etWords);
		tv_noData=(TextView) findViewById(R.id.tv_noData);
		listView=(MyListView) findViewById(R.id.listview);
		listView0=(ListView) findViewById(R.id.listview0);
		ivShoppingCar=(ImageView) findViewById(R.id.iv_shoppingCar);
		rlCart=(RelativeLayout) findViewById(R.id.bottom_rlCart);
		tvCartNum=(TextView) findViewById(R.id.bottom_tvCartNum);
		tvLocation=(TextView) findViewById(R.id.tvLocation);
		ivRefresh=(ImageView) findViewById(R.id.ivRefresh);
		btnMyOrder=(Button) findViewById(R.id.btn_myOrder);
		pb=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg=(TextView) findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(Sp_data.getCircleName(this)+"·快生活");
		ivSearch.setOnClickListener(this);
		rlDivide0.setOnClickListener(this);
		rlDivide1.setOnClickListener(this);
		rlDivide2.setOnClickListener(this);
		rlDivide3.setOnClickListener(this);
		tv1.setText(getString(R.string.good_list_text_divide1));
		tv2.setText(getString(R.string.good_list_text_divide2));
		tv3.setText(getString(R.string.good_list_text_divide3));
		
		// The stored location array's element at index 3 is shown as the location label; nothing
		// is shown when no location is stored.
		if (SharedPrefer.getLngLat(this)!=null) {
			tvLocation.setText(SharedPrefer.getLngLat(this)[3]);
		}
		
		listView0.setVisibility(View.GONE);
		
		ivShoppingCar.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		btnMyOrder.setOnClickListener(this);
		
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		listView.setRefreshTime(Utils.getSysTime());
		listView.setOnItemClickListener(this);
		//大分类的选择
		listView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a category hides the dropdown, resets page, keyword and price order, and
				// reloads through doMain; the popularity and business orders are kept.
				listView0.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				pageIndex=0;
				keyword="";
				order_price="";
				if (list1!=null&&list1.size()>0) {
					list1.clear();
				}
				category=list_cate.get(position).getCate_id();
				tv0.setText(list_cate.get(position).getCate_name());
				doMain();
			}
		});
		//搜索
		etWords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					// The typed keyword is URI-encoded before being put into the query; paging
					// restarts at 0 while the current category and order filters are kept.
					keyword=Uri.encode(etWords.getText().toString());
					InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					listView.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_loading));
					if (list1!=null&&list1.size()>0) {
						list1.clear();
					}
					pageIndex=0;
					http( "", get_url+
							"&keyword="+keyword+
							"&pageIndex="+pageIndex+
							"&category="+category+
							"&order_popularity="+order_popularity+
							"&order_price="+order_price+
							"&order_business="+order_business , Utils.getCheckCodeL());
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
	}
	
	/**
	 * @method 获取购物车数量
	 */
	private void getCartCount(){
		// A null uid or "0" counts as not logged in: no request is sent and the badge keeps its
		// current state.
		if (null==IDUtil.get_uid(GoodList_CircleActivity.this)||IDUtil.get_uid(GoodList_CircleActivity.this).equals("0")) {
			return;
		}
		cart_count_url=PathUtil.delivery_cart_count
				+"&user_id="+IDUtil.get_uid(GoodList_CircleActivity.this);
		http("cart_count", cart_count_url, Utils.getCheckCodeL());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			FastCateActivity.is_words=false;//从此页面推出后设置初始情况（下次重新进入时分类还原）
			finish();
			break;
		case R.id.hard_ivSearch:
			if (rlWords.getVisibility()==View.GONE) {
				rlWords.setVisibility(View.VISIBLE);
			}else{
				rlWords.setVisibility(View.GONE);
			}
			break;
		case R.id.hard_ivPublish://发布服务
			intent=new Intent(this, PublishActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.iv_shoppingCar:
			if (IDUtil.get_must_uid(this)!=null&&IDUtil.get_must_uid(this).length()>0) {
				Intent intent=new Intent(this, CartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.ivRefresh:
			// Location refresh is delegated to ShowCommon.freshDeal with this page's tag and the
			// location label.
			ShowCommon.freshDeal("circle_good_list",tvLocation,this);
			break;
		case R.id.btn_myOrder:
			if (IDUtil.get_must_uid(this)!=null) {
				intent=new Intent(this, OrderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		// Tab 0 only toggles the category dropdown. divideControl clears category, so until a
		// category is picked, later list requests go out with an empty category.
		case R.id.hard_divide_rl0:
			if (listView0.getVisibility()==View.GONE) {
				listView0.setVisibility(View.VISIBLE);
			}else{
				listView0.setVisibility(View.GONE);
			}
			divideControl();
			ivRed0.setVisibility(View.VISIBLE);
			break;
		// Popularity sort: divideControl clears category and business, price order is cleared
		// here, and the list reloads from page 0.
		case R.id.hard_divide_rl1://按人气排序
			divideControl();
			ivRed1.setVisibility(View.VISIBLE);
			order_price="";
			order_popularity="1";
			doMain();
			break;
		case R.id.hard_divide_rl2://价格
			divideControl();
			ivRed2.setVisibility(View.VISIBLE);
			// Price order cycles "" → "1" → "2" → "1"; divideControl does not touch order_price,
			// so repeated taps alternate, while the popularity and business tabs reset it to "".
			if (order_price.equals("")) {
				order_price="1";
			}else if(order_price.equals("1")){
				order_price="2";
			}else if(order_price.equals("2")){
				order_price="1";
			}
			doMain();
			break;
		case R.id.hard_divide_rl3://商圈
			divideControl();
			ivRed3.setVisibility(View.VISIBLE);
			order_price="";
			order_business="1";
			doMain();
			break;

		default:
			break;
		}
	}

	/**  还原分类排序状态 */
	private void divideControl() {
			ivRed0.setVisibility(View.INVISIBLE);
			ivRed1.setVisibility(View.INVISIBLE);
			ivRed2.setVisibility(View.INVISIBLE);
			ivRed3.setVisibility(View.INVISIBLE);
			category="";
			order_popularity="";
			order_business="";
	}

	/**调用http获取数据*/
	private void doMain() {
		pb.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		pageIndex=0;
		keyword="";
		if (list1!=null&&list1.size()>0) {
			list1.clear();
		}
		http( "", get_url+
				"&keyword="+keyword+
				"&pageIndex="+pageIndex+
				"&category="+category+
				"&order_popularity="+order_popularity+
				"&order_price="+order_price+
				"&order_business="+order_business , Utils.getCheckCodeL());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is read one lower than the data index, with row 0 taken as the list
		// header; tapping position 1 opens list1.get(0).
		intent=new Intent(this, GoodDetailActivity.class);
		intent.putExtra("good_id", list1.get(position-1).getId());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	//返回键：还原分类状态并关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key resets the search flag and finishes, and the event is still passed to
		// super.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			FastCateActivity.is_words=false;//从此页面推出后设置初始情况（下次重新进入时分类还原）
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then reloads page 0 with the current filters and marks the reply as a
		// refresh.
		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						is_fresh = true;
						if (list1 != null && list1.size() > 0) {
							list1.clear();
						}
						pageIndex = 0;
						http( "", get_url+
								"&keyword="+keyword+
								"&pageIndex="+pageIndex+
								"&category="+category+
								"&order_popularity="+order_popularity+
								"&order_price="+order_price+
								"&order_business="+order_business , Utils.getCheckCodeL());
					}
				}, 2000);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Waits 2000 ms, then asks for the next page with the same filters; because pageIndex is
		// then above 0, handleMessage only notifies the existing adapter.
		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pageIndex += 1;
						http( "", get_url+
								"&keyword="+keyword+
								"&pageIndex="+pageIndex+
								"&category="+category+
								"&order_popularity="+order_popularity+
								"&order_price="+order_price+
								"&order_business="+order_business , Utils.getCheckCodeL());
					}
				}, 2000);
	}
	// 刷新展示时间
	private void showFreshTime() {
		// Stops both list animations and records the current time both in the list header and in
		// ArrayData.fresh_time as a one-element array.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Utils.getSysTime());
		ArrayData.fresh_time = new String[1];
		ArrayData.fresh_time[0] = Utils.getSysTime();
	}
	
	/**
	 * Keeps the activity only through a weak reference, which is used for adapters, toasts and
	 * dialogs; views and fields are reached through the enclosing instance.
	 */
	public class MyHandler extends Handler {
		WeakReference<GoodList_CircleActivity > wr;
		public MyHandler(GoodList_CircleActivity activity) {
			wr = new WeakReference<GoodList_CircleActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GoodList_CircleActivity activity = wr.get();
			switch (msg.what) {

			// Sent by http() on any exception: shows the timeout hint, hides the progress view and
			// stops refresh and load-more.
			case -6:
				ShowCommon.timeOutHint(activity);
				pb.setVisibility(View.GONE);
				listView.stopRefresh();
				listView.stopLoadMore();
				break;
				
			case 0:
				// Stale replies are dropped: if the price tab sends request 3 and the popularity
				// tab then sends request 4, a late reply tagged 3 is ignored.
				if (msg.arg1!=req_id) {
					break;
				}
				ShopXmlParse.get("good_list_circle",new ByteArrayInputStream((byte[]) msg.obj));
				pb.setVisibility(View.GONE);
				if (list1!=null&&list1.size()>0) {
					ShowCommon.haveData(tv_noData, listView, null);
					// The first page, or a missing adapter, gets a new adapter; later pages only
					// notify it of the grown list1.
					if (pageIndex == 0 || goodAdapter == null) {
						goodAdapter = new FastGoodAdapter(activity, "good_list_circle", list1);
						listView.setAdapter(goodAdapter);
					} else {
						goodAdapter.notifyDataSetChanged();
					}
					listView.stopLoadMore();
					if (is_fresh) {
						showFreshTime();
						listView.setSelection(1);
						is_fresh = false;
					}
					
					// Pages are taken as 20 items: 40 items keeps load-more enabled and 37
					// disables it, and an exact multiple still allows one more request.
					if (list1.size() % 20 == 0) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					listView.setXListViewListener(activity);
				} else {
					// An empty list1 after parsing shows the no-data text instead of the list.
					tv_noData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
				
			case 1:
				// list_cate was set by the worker thread before this message; its names become the
				// rows of the category dropdown, and an empty or null list leaves the dropdown
				// unchanged.
				if (list_cate!=null&&list_cate.size()>0) {
					String[] c_name=new String[list_cate.size()];
					for (int i = 0; i < list_cate.size(); i++) {
						c_name[i]=list_cate.get(i).getCate_name();
					}
					listView0.setAdapter(new SimpleAdapter(activity, c_name, -1));
				}
				break;
			// The message object is the good id as a String; the page shows the joining hint and
			// fetches that good's detail under the get_spec flag.
			case -2:
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_joining));
				good_id=(String) msg.obj;
				get_spec_url=PathUtil.good_detail_url+"&goods_id="+good_id;
				http( "get_spec", get_spec_url , Utils.getCheckCodeL());
				break;
			case 2:
				String cart_count=(String) msg.obj;
				// The badge is hidden for a null or "0" count and otherwise shows the count text.
				if (null==cart_count||cart_count.equals("0")) {
					rlCart.setVisibility(View.GONE);
				}else{
					rlCart.setVisibility(View.VISIBLE);
					tvCartNum.setText(cart_count);
				}
				
				break;
			case 3:
				pb.setVisibility(View.GONE);
				if (good!=null) {
					// A good with more than one spec opens the spec dialog; with zero or one spec
					// it is added to the cart directly, and only when a uid is available.
					if (good.getList_spec()!=null&&good.getList_spec().size()>1) {
						spec();
					}else{
						if (IDUtil.get_must_uid(activity)!=null) {
							String add_cart=PathUtil.add_cart_url+ "&user_id="+IDUtil.get_must_uid(activity)+"&goods_id="+good_id+"&check_time=1";
							http("add",add_cart,Utils.getCheckCodeL());
						}
					}
					
				}
				
				
				break;
			case 4:
				String[] result=(String[]) msg.obj;
				if (result!=null&&result.length>0) {
					// Element 1 of the parsed result is the server message; text containing "成功"
					// counts as success and refreshes the cart count, and any other text is shown
					// as is.
					if (result[1].contains("成功")) {
						getCartCount();
						DialogHelper.toastShow(activity, "加入成功");
					}else {
						DialogHelper.toastShow(activity, result[1]);
					}
					
				}
				break;
			case 6:
				// The message object is an Integer index into good's spec list; the chosen spec_id
				// and a check code are sent as request pairs with the add-to-cart URL.
				dialog_spec.dismiss();
				String spec_id=good.getList_spec().get((Integer) msg.obj).getSpec_id();
				List<NameValuePair> list=new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("spec_id", spec_id));
				list.add(new BasicNameValuePair("check_code", Utils.getCheckCodeS()));
				if (IDUtil.get_must_uid(activity)!=null) {
					String add_cart=PathUtil.add_cart_url+ "&user_id="+IDUtil.get_must_uid(activity)+"&goods_id="+good_id+"&check_time=1";
					http("add",add_cart,list);
				}
				
				break;
			default:
				break;
			}
		}
	}
	
	/**规格对话框*/
	private void spec() {
		// Collects the distinct first-level spec values in order of appearance, then the
		// second-level values that go with the first of them. For example, specs (red,S), (red,M)
		// and (blue,S) give list_first [red, blue] and list_second [S, M] before the dialog opens.
		List<Good_Spec> list_spec=good.getList_spec();
		
		list_first=new ArrayList<String>();
		list_second=new ArrayList<String>();
		
		for (int i = 0; i < list_spec.size(); i++) {
			if (i==0) {
				list_first.add(list_spec.get(i).getSpec_1());
			}else{
				for (int j = 0; j < list_first.size(); j++) {
					if (!list_spec.get(i).getSpec_1().equals(list_first.get(j))) {
						if (!list_first.contains(list_spec.get(i).getSpec_1())) {
							list_first.add(list_spec.get(i).getSpec_1());
						}
					}
				}
			}
		}
		for (int i = 0; i < list_spec.size(); i++) {
			if (list_spec.get(i).getSpec_1().equals(list_first.get(0))) {
				list_second.add(list_spec.get(i).getSpec_2());
			}
		}
		dialog_spec=Dialog_GoodSpec.getDialog(this, "goodlist_circle");
		dialog_spec.show();
		
	}

	private void http(final String flag,final String path,
					final List<NameValuePair> list) {
		// Only list requests advance req_id; every other flag sends id 0, and the handler cases
		// for those flags do not compare it.
		final int id=flag.equals("")?++req_id:0;
		new Thread(){
			@Override
			public void run() {
				InputStream is = null;
				try {
					is = MyHttp.getIO(GoodList_CircleActivity.this, path, list);
					Message msg=new Message();
					msg.arg1=id;
					// The flag picks both the parser and the message code. An unrecognised flag
					// still sends a message with what 0, which case 0 drops as not current.
					if (flag.equals("")) {
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj=IO.bytes(is);
						msg.what=0;
					}else if (flag.equals("cate")) {
						list_cate=GoodListCateXmlParse.get(is);
						msg.what=1;
					}else if (flag.equals("cart_count")) {
						String cart_count=CartCountXmlParse.get(is);
						msg.what=2;
						msg.obj=cart_count;
					}else if (flag.equals("get_spec")) {
						good=GoodDetailXmlParse.get(is);
						msg.what=3;
						
					}else if (flag.equals("add")) {
						String[] result=ResultXmlParse.get(is);
						msg.what=4;
						msg.obj=result;
						
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure while fetching or parsing, for any flag, is reported as message
					// -6.
					handler.sendEmptyMessage(-6);
				} finally{
					// The stream is closed after both success and failure; a failure to close is
					// only printed.
					if (is!=null) {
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

}
