/*
 * Lets the user pick a residential circle from a server list in one of three modes (near the saved
 * location, all circles, or the user's own), narrowed by city, region, category and service
 * filters and by keyword search, then acts on the tapped row according to the launch mode: storing
 * it, filling another form or starting another screen. onCreate reads a launch parameter from
 * Sp_click to fix the mode, the URLs and a set of static flags. Clicks rebuild a URL and call
 * http, which fetches on a background thread and posts a Message to the static MyHandler. The
 * handler fills the shared static list1, binds adapters and manages paging, refresh and the
 * offline cache services. req_id ties each circle list reply to the latest request so that older
 * replies are dropped.
 */
package hz.gsq.sbn.sb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.account.RegisteActivity;
import hz.gsq.sbn.sb.activity.circle.CircleHomeActivity;
import hz.gsq.sbn.sb.activity.commontel.AddTelActivity;
import hz.gsq.sbn.sb.activity.fast.AddAddressActivity;
import hz.gsq.sbn.sb.activity.pub.AddCircleActivity;
import hz.gsq.sbn.sb.activity.publish.HouseBuyActivity;
import hz.gsq.sbn.sb.activity.publish.HouseForRentActivity;
import hz.gsq.sbn.sb.activity.publish.HouseRentOutActivity;
import hz.gsq.sbn.sb.activity.publish.HouseSaleActivity;
import hz.gsq.sbn.sb.adapter.CircleAdapter;
import hz.gsq.sbn.sb.adapter.CircleCityAdapter;
import hz.gsq.sbn.sb.adapter.CircleRegionAdapter;
import hz.gsq.sbn.sb.adapter.SimpleAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.db.Sp_Cache;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_Search;
import hz.gsq.sbn.sb.domain.City;
import hz.gsq.sbn.sb.domain.News;
import hz.gsq.sbn.sb.domain.Region;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.CircleXmlParse;
import hz.gsq.sbn.sb.parse.CityXmlParse;
import hz.gsq.sbn.sb.parse.RegionXmlParse;
import hz.gsq.sbn.sb.service.CacheInsertService;
import hz.gsq.sbn.sb.service.CacheQueryService;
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
 * 选择小区
 */
public class CircleActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		MyListView.IXListViewListener {

	private ImageView ivBack, ivSearch, ivRefresh;
	private TextView tvTitle, tvLocation, tvCity, tvArea, tvCate, tvServe, tvNear, tvAll, tvMine;
	/**
	 * Public static, so these refer to the views of whichever instance last ran initView.
	 */
	public static TextView tvHintMsg;
	private Button btnAdd;
	private ListView listView0;
	private MyListView listview;
	private RelativeLayout rlDivide0, rlDivide1, rlDivide2, rlDivide3,
			rlLoding, rl_bottom;
	private LinearLayout ll_bottom_btn;// 底部按钮父容器
	/** 进度条 */
	public static RelativeLayout pb;
	/** 无数据显示 */
	private TextView tv_noData;
	/**
	 * Reused by the row click listener, onClick and onKeyDown, each of which assigns it before
	 * starting an activity.
	 */
	private Intent intent;
	/** 是否选择了按钮 */
	private boolean is_btn, is_my, is_fast, is_cloud, is_coupon, is_fresh = false;
	/** 点击底部按钮后，记录哪个按钮被点击了 */
	public static boolean btn_a;
	/** 小区地址 ,附近地址,分页参数 */
	private String circle_allUrl, circle_nearUrl, circle_myUrl, filter_path = "";
	private List<NameValuePair> list0;
	// 存储城市列表信息
	private static List<City> city_list;
	// 存储区域列表信息
	private static List<Region> region_list;
	// 0-截取城市，1-截取区域，2-截取类别，3-截取服务
	private int red;
	/**
	 * Holds the circles shown in listview; static and shared, it is emptied by doWhichOne, the
	 * bottom tabs, refresh and keyword search, and read by the row click listener and the handler,
	 * whose case 0 reads it after CircleXmlParse.get has run.
	 */
	public static List<News> list1 = new ArrayList<News>();
	/**
	 * Recreated in every onCreate; worker threads post to whatever handler this field holds when
	 * they finish.
	 */
	public static Handler handler;
	private CircleAdapter adapter;
	/**
	 * curPage is the page sent as pageIndex, and 0 makes case 0 bind a new adapter; req_id rises
	 * with each circle list request and each doWhichOne, and case 0 drops replies whose arg1
	 * differs.
	 */
	private int curPage, req_id;
	private AlertDialog dialog;
	/**
	 * Mode flags cleared at the start of initView and then set by onCreate from the launch
	 * parameter; being static, they can be read outside this instance.
	 */
	public static boolean is_house_where, is_add_commontel, isReg,
			is_add_address_single, is_add_address_range;

	/**
	 * The Sp_click parameter picks one of three groups: picker uses (house, phone, address, bind)
	 * load all circles, my-circle uses load the user's circles, and the rest load circles near the
	 * saved location. A parameter in none of the groups starts no circle request, and only the
	 * city list is fetched. In every group red is -1, so no filter column is active, and is_btn is
	 * true, so refresh and paging use the mode URL.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_circle);
		
		initView();
		handler = new MyHandler(this);
		/** 小区地址 */
		circle_allUrl = PathUtil.circle_allUrl
				+ IDUtil.get_cuid_path(CircleActivity.this);
		String param = Sp_click.getParam(this);
		if (param.equals("publish_house_where")
				|| param.equals("add_commontel")
				|| param.equals("add_address_circle_single")
				|| param.equals("add_address_circle_range")
				|| param.equals("bind_circle")) {
			if (param.equals("publish_house_where")) {
				is_house_where = true;
			}
			if (param.equals("add_commontel")) {
				is_add_commontel = true;
			}
			if (param.equals("add_address_circle_single")) {
				is_add_address_single = true;
			}
			tvTitle.setText("全部圈子");
			if (param.equals("add_address_circle_range")) {
				tvTitle.setText("配送范围");
				btnAdd.setVisibility(View.GONE);
				is_add_address_range = true;
				ll_bottom_btn.setVisibility(View.GONE);
				// Range mode replaces the all-circles URL with the delivery range URL for this
				// user and the store id held by AddAddressActivity, and hides the bottom tabs.
				circle_allUrl = PathUtil.delivery_range + "&user_id="
						+ IDUtil.get_must_uid(CircleActivity.this)
						+ "&store_id=" + AddAddressActivity.store_id;
			}
			// btn_a false with is_my false makes refresh, paging and keyword search use
			// circle_allUrl.
			is_btn = true;
			btn_a = false;// 第二个按钮
			is_my = false;
			red = -1;
			/** 下部，只显示全部按钮 */
			doWhichOne("all");
			http("", circle_allUrl, null);
		} else if (param.equals("publish_synchro")
				|| param.equals("dynamic_mycircle")
				|| param.equals("set_myCircle")) {
			/** 下部，只显示查看按钮 */
			doWhichOne("mine");
			if (param.equals("dynamic_mycircle")
					|| param.equals("set_myCircle")) {
				tvTitle.setText("我的圈子");
			} else {
				tvTitle.setText("同步圈子");
			}
			btnSwitch();
			ll_bottom_btn.setBackgroundResource(R.drawable.bottom_btn_c);
			is_btn = true;
			btn_a = false;// 第二个按钮
			is_my = true;
			/** 拼上该用户（店家）的圈子地址 */
			red = -1;
			circle_myUrl = PathUtil.circle_myUrl + "&user_id="
					+ IDUtil.get_must_uid(CircleActivity.this);
			// Here the Mine URL carries only the user id; the Mine tab adds the filter ids later.
			http("", circle_myUrl, null);
		} else if (param.equals("main_delivery")
				|| param.equals("apply_coupon")
				|| param.equals("publish_setmore")
				|| param.equals("wuye_cloud_repair")
				|| param.equals("wuye_cloud_complain")
				|| param.equals("wuye_cloud_serve")
				|| param.equals("main_circle")
				|| param.equals("registe")) {// 根据坐标附近搜索小区
			circle_nearUrl = PathUtil.circle_allUrl
					+ IDUtil.getLocal_endPath(CircleActivity.this)
					+ "&user_id="
					+ IDUtil.get_uid(CircleActivity.this);
			/** 下部，只显示附近按钮 */
			doWhichOne("near");
			// The parameter only sets the title and one mode flag; that flag also changes the
			// params sent by http.
			if (param.equals("registe")) {
				isReg = true;
				tvTitle.setText("附近圈子");
			} else if (param.equals("main_delivery")) {
				tvTitle.setText("您在哪里?");
				btnAdd.setVisibility(View.GONE);
				is_fast = true;
			} else if (param.equals("apply_coupon")) {
				is_coupon = true;
				tvTitle.setText("附近圈子");
			} else if (param.startsWith("wuye_cloud")) {
				is_cloud = true;
				tvTitle.setText("物业云服务");
				// For example, wuye_cloud_complain leaves circle_nearUrl ending in
				// "&wuye=1&repair_type=2".
				circle_nearUrl += "&wuye=1&repair_type=";
				if (param.equals("wuye_cloud_repair")) {
					circle_nearUrl += "1";
				} else if (param.equals("wuye_cloud_complain")) {
					circle_nearUrl += "2";
				} else if (param.equals("wuye_cloud_serve")) {
					circle_nearUrl += "3";
				}
			} else {
				tvTitle.setText("附近圈子");
			}
			btnSwitch();
			ll_bottom_btn.setBackgroundResource(R.drawable.bottom_btn_a);
			is_btn = true;
			btn_a = true;// 第一个按钮
			is_my = false;
			red = -1;
			/** 拼上附近地址 */
			http("", circle_nearUrl, null);
		}
		/** 拿到城市列表 */
		getDefaultCityList();
	}

	/**
	 * Runs onCreate again with the new intent's extras, so the layout is set again, the views are
	 * rebound, the static flags are reset and the mode is chosen anew from the current Sp_click
	 * parameter; the extras are not used to pick the mode.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onCreate(intent.getExtras());
	}

	/**
	 * Resets the mode flags before onCreate sets the ones for this launch, binds the views, and
	 * routes every click to this activity except listview rows, which use the anonymous listener
	 * below; the search dialog is built here once.
	 */
	private void initView() {
		isReg = false;
		is_house_where = false;
		is_add_commontel = false;
		is_cloud = false;
		is_fast = false;
		is_coupon = false;
		is_add_address_single = false;
		is_add_address_range = false;
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		ivSearch = (ImageView) findViewById(R.id.hard_ivSearch);
		btnAdd = (Button) findViewById(R.id.hard_btnOrange);
		rlDivide0 = (RelativeLayout) findViewById(R.id.hard_divide_rl0);
		rlDivide1 = (RelativeLayout) findViewById(R.id.hard_divide_rl1);
		rlDivide2 = (RelativeLayout) findViewById(R.id.hard_divide_rl2);
		rlDivide3 = (RelativeLayout) findViewById(R.id.hard_divide_rl3);
		tvCity = (TextView) findViewById(R.id.hard_divide_tv0);
		tvArea = (TextView) findViewById(R.id.hard_divide_tv1);
		tvCate = (TextView) findViewById(R.id.hard_divide_tv2);
		tvServe = (TextView) findViewById(R.id.hard_divide_tv3);
		rlLoding = (RelativeLayout) findViewById(R.id.rl_loading);
		listview = (MyListView) findViewById(R.id.listview);
		listView0 = (ListView) findViewById(R.id.listview0);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

		tvLocation = (TextView) findViewById(R.id.tvPosition);
		ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
		ll_bottom_btn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
		tvNear = (TextView) findViewById(R.id.tvNear);
		tvAll = (TextView) findViewById(R.id.tvAll);
		tvMine = (TextView) findViewById(R.id.tvMine);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		listview.setVisibility(View.GONE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is ignored, and other positions shift down by one to index list1, so
				// tapping position 3 reads list1.get(2).
				if (arg2 != 0) {
					arg2 = arg2 - 1;
				} else {
					return;
				}
				// In the registration flow a row tap does nothing.
				if (isReg) {
					return;
				}
				// Uses are checked in this order, and the first match handles the tap: house
				// publishing, then address, then common phone, then the default, which stores
				// location data and opens the circle home or, in delivery mode, FastCateActivity.
				if (is_house_where) {
					// Each later house flag that is set overwrites the target chosen by an earlier
					// one, so with several set the for-rent screen is opened.
					if (HouseSaleActivity.is_house_sale) {
						intent = new Intent(CircleActivity.this,
								HouseSaleActivity.class);
					}
					if (HouseBuyActivity.is_house_buy) {
						intent = new Intent(CircleActivity.this,
								HouseBuyActivity.class);
					}
					if (HouseRentOutActivity.is_house_rentout) {
						intent = new Intent(CircleActivity.this,
								HouseRentOutActivity.class);
					}
					if (HouseForRentActivity.is_house_forrent) {
						intent = new Intent(CircleActivity.this,
								HouseForRentActivity.class);
					}
					/** 替换该小区id */
					Sp_data.setCircleId(CircleActivity.this,
							new StringBuilder().append(list1.get(arg2).getId())
									.toString());
					Sp_data.setCircleName(CircleActivity.this,
							list1.get(arg2).getName());
					// REORDER_TO_FRONT brings an existing instance of the target forward instead
					// of stacking a new one; this screen then finishes.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				} else if (is_add_address_range || is_add_address_single) {
					// Address modes write the choice straight into AddAddressActivity's static
					// fields and its name view, then close without starting anything.
					AddAddressActivity.xiaoqu_id = new StringBuilder().append(
							list1.get(arg2).getId()).toString();
					AddAddressActivity.cate_name = list1.get(arg2).getName();
					AddAddressActivity.tvCircleName.setText(list1.get(arg2)
							.getName());
					finish();
				} else if (is_add_commontel) {
					intent = new Intent(CircleActivity.this,
							AddTelActivity.class);
					/** 替换该小区id */
					Sp_data.setCircleId(CircleActivity.this,
							new StringBuilder().append(list1.get(arg2).getId())
									.toString());
					Sp_data.setCircleName(CircleActivity.this,
							list1.get(arg2).getName());
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				} else {
					// Unlike the other uses this screen stays open, so the filter list and empty
					// hint are hidden first.
					tv_noData.setVisibility(View.GONE);
					listView0.setVisibility(View.GONE);
					if (is_fast) {
						intent = new Intent(CircleActivity.this,
								FastCateActivity.class);
					} else {
						intent = new Intent(CircleActivity.this,
								CircleHomeActivity.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					/** 设置坐标，城市，区域，小区 */
					Sp_data.setCircleId(CircleActivity.this,
							new StringBuilder().append(list1.get(arg2).getId())
									.toString());
					Sp_data.setCircleName(CircleActivity.this,
							list1.get(arg2).getName());
					String lng = list1.get(arg2).getLongitude();
					String lat = list1.get(arg2).getLatitude();
					String city_id = list1.get(arg2).getCity_id();
					String region_id = list1.get(arg2).getRegion_id();
					// Stores the circle's coordinates, city and region as the user's own location,
					// alongside its id and name, before the next screen opens.
					Sp_data.setSelf(CircleActivity.this, lng, lat, city_id,
							region_id);
					startActivity(intent);
				}
			}
		});
		listview.setRefreshTime(Utils.getSysTime());
		listView0.setOnItemClickListener(this);
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		btnAdd.setText(getString(R.string.circle_add_text));
		btnAdd.setOnClickListener(this);
		rlDivide0.setOnClickListener(this);
		rlDivide1.setOnClickListener(this);
		rlDivide2.setOnClickListener(this);
		rlDivide3.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);

		ll_bottom_btn.setVisibility(View.VISIBLE);
		tvNear.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		tvMine.setOnClickListener(this);
		initDivideText();

		if (SharedPrefer.getLngLat(this) != null) {
			tvLocation.setText(SharedPrefer.getLngLat(this)[3]);
		}

		dialog = Dialog_Search.getDialog(CircleActivity.this, "circle");
	}

	/**
	 * 设置城市栏默认地址
	 */
	private void initDivideText() {
		// The city header starts from element 1 of the saved city when one exists; the other
		// headers reset to their placeholders. getId reads these texts back, so the header text is
		// the only record of a chosen filter.
		if (SharedPrefer.getCity(this) != null
				&& SharedPrefer.getCity(this).length > 0) {
			tvCity.setText(SharedPrefer.getCity(this)[1]);
		} else {
			tvCity.setText(R.string.circle_divide_city);
		}
		tvArea.setText(R.string.circle_divide_area);
		tvCate.setText(R.string.circle_divide_cate);
		tvServe.setText(R.string.circle_divide_serve);
	}

	/**
	 * The four header cells open a filter list. The three bottom tabs switch mode: each clears the
	 * list, rebuilds its URL from the current header filters through getId and requests page 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_divide_rl0:// 截取城市
			getDivideList("城市");
			break;
		case R.id.hard_divide_rl1:// 截取区域
			getDivideList("区域");
			break;
		case R.id.hard_divide_rl2:// 截取分类
			getDivideList("类别");
			break;
		case R.id.hard_divide_rl3:// 截取服务
			getDivideList("服务");
			break;
		case R.id.hard_ivBack:
			// In the registration flow, back reopens the registration screen before this one
			// finishes; onKeyDown does the same for the hardware key.
			if (isReg) {
				intent = new Intent(this, RegisteActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.hard_btnOrange:
			// Adding a circle, like the Mine tab below, needs a logged-in id; without one the tap
			// is ignored.
			if (IDUtil.get_must_uid(this) != null) {
				startActivity(new Intent(this, AddCircleActivity.class));
			}
			break;
		case R.id.hard_ivSearch:
			dialog.show();
			break;
		case R.id.ivRefresh:// 刷新定位
			ShowCommon.freshDeal("circle", tvLocation, this);
			break;
		case R.id.tvNear:// 附近小区
			/** 下部，设置为附近搜索框 */
			doWhichOne("near");
			// Delivery and cloud modes keep their own title.
			if (!is_fast && !is_cloud) {
				tvTitle.setText("附近圈子");
			}
			btnSwitch();
			curPage = 0;
			if (list1 != null && list1.size() > 0) {
				list1.clear();
			}
			// The region header is reset; the city text is kept but recoloured grey.
			tvCity.setTextColor(getResources().getColor(R.color.black_gray));
			tvArea.setText(R.string.circle_divide_area);
			tvArea.setTextColor(getResources().getColor(R.color.black_gray));

			// Outside cloud mode the near URL is rebuilt each time from the location path, the
			// user and the current category and service ids. In cloud mode it keeps the wuye and
			// repair_type suffix from onCreate and gets the category and wuye pair only once, so a
			// second tap on Near does not append it again.
			if (!is_cloud) {
				/** 重新拼上附近地址，并拼上分类和服务 */
				circle_nearUrl = PathUtil.circle_allUrl
						+ IDUtil.getLocal_endPath(CircleActivity.this)
						+ "&user_id=" + IDUtil.get_uid(CircleActivity.this)
						+ "&category=" + getId(2) + "&wuye=" + getId(3);
			} else {
				if (!circle_nearUrl.contains("&category=")) {
					circle_nearUrl += "&category=" + getId(2) + "&wuye="
							+ getId(3);
				}
			}
			/** 底部按钮 */
			ll_bottom_btn.setBackgroundResource(R.drawable.bottom_btn_a);
			is_btn = true;
			btn_a = true;// 第一个按钮
			is_my = false;
			http("", circle_nearUrl, null);
			break;
		case R.id.tvAll:// 全部小区
			/** 下部，设置为全部搜索框 */
			doWhichOne("all");
			if (!is_fast && !is_cloud) {
				tvTitle.setText("全部圈子");
			}
			btnSwitch();
			curPage = 0;
			if (list1 != null && list1.size() > 0) {
				list1.clear();
			}
			/** 重新拼上地址，按城市，城市是必选 */
			if (getId(0).equals("")) {
				// city_id is left out when getId(0) finds neither a header match nor a saved city;
				// for example, with region id "5" and empty category and service ids, the URL ends
				// in "&region=5&category=&wuye=".
				circle_allUrl = PathUtil.circle_allUrl
						+ IDUtil.get_cuid_path(CircleActivity.this) + "&region="
						+ getId(1) + "&category=" + getId(2) + "&wuye="
						+ getId(3);
			} else {
				circle_allUrl = PathUtil.circle_allUrl
						+ IDUtil.get_cuid_path(CircleActivity.this)
						+ "&city_id=" + getId(0) + "&region=" + getId(1)
						+ "&category=" + getId(2) + "&wuye=" + getId(3);
			}
			/** 底部按钮 */
			ll_bottom_btn.setBackgroundResource(R.drawable.bottom_btn_b);
			is_btn = true;
			btn_a = false;// 第二个按钮
			is_my = false;
			http("", circle_allUrl, null);
			break;
		case R.id.tvMine:
			if (IDUtil.get_must_uid(this) != null) {
				/** 下部，只显示查看按钮 */
				doWhichOne("mine");
				if (!is_fast && !is_cloud) {
					tvTitle.setText("我的圈子");
				}
				btnSwitch();
				curPage = 0;
				if (list1 != null && list1.size() > 0) {
					list1.clear();
				}
				/** 拼上该用户（店家）的圈子地址，并拼上分类 */
				circle_myUrl = PathUtil.circle_myUrl + "&user_id="
						+ IDUtil.get_must_uid(CircleActivity.this)
						+ "&city_id=" + getId(0) + "&region=" + getId(1)
						+ "&category=" + getId(2) + "&wuye=" + getId(3);
				ll_bottom_btn.setBackgroundResource(R.drawable.bottom_btn_c);
				is_btn = true;
				btn_a = false;// 第二个按钮
				is_my = true;
				http("", circle_myUrl, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles taps in listView0, the filter list: it hides both lists, shows the loading view and
	 * lets divideRowClick apply the tapped row.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		listview.setVisibility(View.GONE);
		listView0.setVisibility(View.GONE);
		rlLoding.setVisibility(View.VISIBLE);
		tv_noData.setVisibility(View.GONE);
		divideRowClick(arg2);
	}

	/**
	 * 筛选时,按钮切换的效果
	 */
	private void btnSwitch() {
		// Clearing filter_path makes refresh, paging and keyword search use the mode URL instead
		// of a filter URL built for an earlier mode.
		filter_path = "";
		listview.setVisibility(View.GONE);
		rlLoding.setVisibility(View.VISIBLE);
		tv_noData.setVisibility(View.GONE);
	}

	/**
	 * 点击筛选条件
	 * 
	 * @param type
	 */
	private void getDivideList(String type) {
		// Shows listView0 in place of the circle list and sets red to the chosen column, which
		// divideRowClick uses to read the tapped row; doWhichOne also drops any pending circle
		// reply. City and region lists come from the server as handler messages 1 and 2. Category
		// and service lists come from the fixed ArrayData name arrays, so no loading view is shown
		// for them.
		tv_noData.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		listView0.setVisibility(View.VISIBLE);
		/** 设置本栏隐藏 */
		doWhichOne("divide");
		if (type.equals("城市")) {// 点击筛选城市
			rlLoding.setVisibility(View.VISIBLE);
			red = 0;
			/** 清空区域的筛选 */
			tvArea.setText(R.string.circle_divide_area);
			// A city change clears the region header, so getId(1) stops returning the old region.
			tvArea.setTextColor(getResources().getColor(R.color.black_gray));
			/** 正式进入城市,拿到所有城市列表 */
			http(type, PathUtil.circle_getcity_listUrl, null);
		} else if (type.equals("区域")) {// 点击筛选区域
			rlLoding.setVisibility(View.VISIBLE);
			red = 1;
			String path = PathUtil.circle_getregion_listUrl;
			// 先判断city是否被选择了，如果有，取已经选择的id，如果没有，取cid
			String cityText = tvCity.getText().toString();
			// While the city header shows a placeholder, the saved cid is used. Otherwise the text
			// gets a 市 suffix if it lacks one and is matched against city_list; for example, 杭州
			// becomes 杭州市 before the match.
			if (cityText.equals("城市") || cityText.equals("所有城市")) {
				path += IDUtil.get_cid(CircleActivity.this);
			} else {
				if (cityText.length() > 0) {
					if (!cityText.contains("市")) {
						cityText += "市";
					}
				}
				// 城市列表可能尚未加载成功
				if (city_list != null) {
					// If city_list is still null or no name matches, the region URL is requested
					// without a city id.
					for (int i = 0; i < city_list.size(); i++) {
						if (city_list.get(i).getCityName().equals(cityText)) {
							int c_id = city_list.get(i).getCityId();
							path += c_id;
						}
					}
				}
			}
			http(type, path, null);
		} else if (type.equals("类别")) {// 点击筛选类别
			rlLoding.setVisibility(View.GONE);
			red = 2;
			// Rows show the ArrayData names; divideRowClick maps the row index back into the
			// parallel id array.
			SimpleAdapter adapter = new SimpleAdapter(this,
					ArrayData.circle_cate_name, -1);
			listView0.setAdapter(adapter);
		} else if (type.equals("服务")) {// 点击筛选服务
			rlLoding.setVisibility(View.GONE);
			red = 3;
			SimpleAdapter adapter = new SimpleAdapter(this,
					ArrayData.circle_serve_name, -1);
			listView0.setAdapter(adapter);
		}
	}

	/**
	 * 筛选条件中点击了行时,进入主页
	 * 
	 * @param arg2
	 */
	private void divideRowClick(int arg2) {
		// Sets is_btn to false, so refresh and paging use filter_path. For the column named by
		// red, it takes the tapped row's id and name and writes the name, highlighted, into that
		// header; the other three ids come from the headers through getId. arg2 must index the
		// list shown in listView0: city_list, region_list or the ArrayData arrays.
		String city_id = "", region = "", category = "", wuye = "";
		is_btn = false;
		if (red == 0) {
			doWhichOne("city");
			/** 拿到选定城市id */
			String cityId = new StringBuilder().append(
					city_list.get(arg2).getCityId()).toString();
			/** 拿到选定城市名 */
			String cityName = city_list.get(arg2).getCityName();
			/** 设置城市栏显示名,当点了顶部时,需要用到 */
			tvCity.setText(cityName);
			tvCity.setTextColor(getResources().getColor(R.color.divide_red));
			city_id = cityId;
			region = getId(1);
			category = getId(2);
			wuye = getId(3);
		} else if (red == 1) {
			doWhichOne("region");
			/** 拿到选定区域id */
			String areaId = new StringBuilder().append(
					region_list.get(arg2).getAreaId()).toString();
			/** 拿到选定区域名 */
			String areaName = region_list.get(arg2).getAreaName();
			/** 设置区域栏显示名,当点了顶部时,需要用到 */
			tvArea.setText(areaName);
			tvArea.setTextColor(getResources().getColor(R.color.divide_red));
			city_id = getId(0);
			region = areaId;
			category = getId(2);
			wuye = getId(3);
		} else if (red == 2) {
			doWhichOne("cate");
			/** 选择了类别 */
			String cateId = ArrayData.circle_cate_id[arg2];
			String cateName = ArrayData.circle_cate_name[arg2];
			/** 设置类别栏显示名,当点了顶部时,需要用到 */
			tvCate.setText(cateName);
			tvCate.setTextColor(getResources().getColor(R.color.divide_red));
			city_id = getId(0);
			region = getId(1);
			category = cateId;
			wuye = getId(3);
		} else if (red == 3) {
			doWhichOne("serve");
			/** 选择了服务 */
			String serveId = ArrayData.circle_serve_id[arg2];
			String serveName = ArrayData.circle_serve_name[arg2];
			/** 设置服务栏显示名,当点了顶部时,需要用到 */
			tvServe.setText(serveName);
			tvServe.setTextColor(getResources().getColor(R.color.divide_red));
			city_id = getId(0);
			region = getId(1);
			category = getId(2);
			wuye = serveId;
		}
		/** 重新拼上小区地址 */
		if (btn_a) {
			// Near mode always sends city_id, even when empty; all mode omits it when empty; Mine
			// mode replaces both below. For example, in all mode with region "7" chosen and the
			// other ids empty, this gives circle_allUrl + "&region=7&category=&wuye=".
			filter_path = circle_nearUrl + "&city_id=" + city_id + "&region="
					+ region + "&category=" + category + "&wuye=" + wuye;
		} else {
			if (city_id.equals("")) {
				filter_path = circle_allUrl + "&region=" + region + "&category="
						+ category + "&wuye=" + wuye;
			} else {
				filter_path = circle_allUrl + "&city_id=" + city_id
						+ "&region=" + region + "&category=" + category
						+ "&wuye=" + wuye;
			}
		}
		if (is_my) {
			filter_path = circle_myUrl + "&city_id=" + city_id + "&region="
					+ region + "&category=" + category + "&wuye=" + wuye;
		}
		http("", filter_path, null);
	}

	/**
	 * 拿到已选定的条件id
	 * 
	 * @param index
	 * @return
	 */
	private String getId(int index) {
		// Turns header text back into an id by name lookup (index 0 city, 1 region, 2 category, 3
		// service). The loops do not break, so the last matching entry wins, and text with no
		// match yields "". Only the city falls back, to element 2 of the saved city, when the
		// lookup fails.
		String id = "";
		if (index == 0) {// 拿到设置的城市id
			String cityText = tvCity.getText().toString();
			if (city_list != null) {
				for (int i = 0; i < city_list.size(); i++) {
					if (city_list.get(i).getCityName().equals(cityText)) {
						id = new StringBuilder().append(
								city_list.get(i).getCityId()).toString();
					}
				}
			}
			if (id.equals("") && SharedPrefer.getCity(CircleActivity.this) != null
					&& SharedPrefer.getCity(CircleActivity.this).length > 0) {
				id = SharedPrefer.getCity(CircleActivity.this)[2];
			}
		}
		if (index == 1) {
			String regionText = tvArea.getText().toString();
			if (region_list != null && region_list.size() > 0) {
				for (int i = 0; i < region_list.size(); i++) {
					if (region_list.get(i).getAreaName().equals(regionText)) {
						id = new StringBuilder().append(
								region_list.get(i).getAreaId()).toString();
					}
				}
			}
		}
		if (index == 2) {
			String cateText = tvCate.getText().toString();
			String cate_arr[] = ArrayData.circle_cate_name;
			for (int i = 0; i < cate_arr.length; i++) {
				if (cate_arr[i].equals(cateText)) {
					id = ArrayData.circle_cate_id[i];
				}
			}
		}
		if (index == 3) {
			String serveText = tvServe.getText().toString();
			String serve_arr[] = ArrayData.circle_serve_name;
			for (int i = 0; i < serve_arr.length; i++) {
				if (serve_arr[i].equals(serveText)) {
					id = ArrayData.circle_serve_id[i];
				}
			}
		}
		return id;
	}

	/**
	 * flag "" marks a circle list request, 城市 and 城市0 a city list for the filter column or the
	 * background load, and 区域 a region list. The flag picks both the parser and msg.what (0, 1, 6
	 * or 2). Only circle list requests take a new req_id; the others carry 0, and case 0 never
	 * sees them.
	 */
	private void http(final String flag, final String path,
			final List<NameValuePair> params) {
		// Each request runs on its own thread, so replies from several requests may reach the
		// handler in any order; a circle list is only taken from the latest.
		final int id = flag.equals("") ? ++req_id : 0;
		new Thread() {
			InputStream is = null;

			@Override
			public void run() {
				try {
					List<NameValuePair> list0 = new ArrayList<NameValuePair>();
					// In delivery, cloud and coupon modes every request, city and region lists
					// included, sends a fixed wuye value instead of params, except while the
					// service column (red 3) is active, when params is sent. Range mode sends a
					// check code instead. For example, is_cloud with red 1 sends wuye=1.
					if (is_fast && red != 3) {// 如果是快餐点链接,只拿服务圈子
						list0.add(new BasicNameValuePair("wuye", "3"));
						is = MyHttp.getIO(CircleActivity.this, path, list0);
					} else if (is_cloud && red != 3) {// 如果是物业云链接,只拿物业圈子
						list0.add(new BasicNameValuePair("wuye", "1"));
						is = MyHttp.getIO(CircleActivity.this, path, list0);
					} else if (is_coupon && red != 3) {
						list0.add(new BasicNameValuePair("wuye", "4"));
						is = MyHttp.getIO(CircleActivity.this, path, list0);
					} else if (is_add_address_range) {
						list0.add(new BasicNameValuePair("check_code", Utils
								.getCheckCodeS()));
						is = MyHttp.getIO(CircleActivity.this, path, list0);
					} else {
						is = MyHttp.getIO(CircleActivity.this, path, params);
					}
					// 解析
					Message msg = new Message();
					msg.arg1 = id;
					if (flag.equals("")) {// 拿附近小区或全部小区
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj = IO.bytes(is);
						msg.what = 0;
					} else if (flag.equals("城市") || flag.equals("城市0")) {// 拿城市列表
						List<City> city_list = CityXmlParse.get(is);
						if (flag.equals("城市"))
							msg.what = 1;
						else if (flag.equals("城市0"))
							msg.what = 6;
						msg.obj = city_list;
					} else if (flag.equals("区域")) {// 拿区域列表
						List<Region> area_list = RegionXmlParse.get(is);
						msg.what = 2;
						msg.obj = area_list;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// With no network, the cached list for the mode is requested from
					// CacheQueryService under key "fast" or "circle", and no message is sent here;
					// with a network, the handler gets -6 for the timeout hint.
					if (!MyHttp.isNetConnnection(CircleActivity.this)) {
						if (is_fast) {
							Sp_Cache.set(CircleActivity.this, "fast");
						} else {
							Sp_Cache.set(CircleActivity.this, "circle");
						}
						startService(new Intent(CircleActivity.this,
								CacheQueryService.class));
					} else {
						handler.sendEmptyMessage(-6);
					}
				} finally {
					/** 关闭流 */
					if (is != null) {
						// Closing here is possible because circle replies were already copied into
						// a byte array and the city and region parsers have finished reading the
						// stream.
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
	 * 当点击全部,附近,编辑,请求数据时,不能同时存在两个控制栏
	 * 
	 * @param type
	 */
	private void doWhichOne(String type) {
		// The filter list and the bottom bar are not shown together: "divide" hides the bottom bar
		// while listView0 is up, and every other type shows it.
		if (type.equals("all") || type.equals("near") || type.equals("mine")
				|| type.equals("city") || type.equals("region")
				|| type.equals("cate") || type.equals("serve")) {
			/** 隐藏筛选栏 */
			rl_bottom.setVisibility(View.VISIBLE);
		} else if (type.equals("divide")) {
			/** 显示筛选栏 */
			rl_bottom.setVisibility(View.GONE);
			listView0.setOnScrollListener(null);
		}
		// Every call clears list1 and the adapter, resets paging and drops the reply of a list
		// request still running, whatever the type.
		curPage = 0;
		// For example, a page request sent with id 4 is dropped when a filter tap raises req_id to
		// 5 before its reply arrives.
		req_id++;
		if (list1 != null && list1.size() > 0) {
			list1.clear();
		}
		listview.setAdapter(null);
		tv_noData.setVisibility(View.GONE);
	}

	/**
	 * Back finishes the screen, reopening registration first in that flow, and still passes the
	 * key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isReg) {
				intent = new Intent(this, RegisteActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 拿到默认城市里的所有城市列表
	 */
	private void getDefaultCityList() {
		// Loads the city list in the background with flag 城市0, so message 6 fills city_list
		// without touching listView0; getId and the region lookup read it.
		http("城市0", PathUtil.circle_getcity_listUrl, null);
	}

	/**
	 * Keeps only a weak reference to the activity and uses it as the context for adapters, toasts
	 * and caching; views and lists are reached through the enclosing instance's fields.
	 */
	public class MyHandler extends Handler {

		WeakReference<CircleActivity> activityRef;

		public MyHandler(CircleActivity activity) {
			activityRef = new WeakReference<CircleActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CircleActivity activity = activityRef.get();
			// 0, 1, 2 and 6 carry http replies, -6 a timeout, -2 an error text, -1 a change to one
			// row's state and 8 a search keyword; no code path in this class sends -2, -1 or 8.
			switch (msg.what) {
			case-6:// 超时提醒
				ShowCommon.timeOutHint(activity);
				rlLoding.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				listview.stopRefresh();
				listview.stopLoadMore();
				break;
			case -2:// 具体返回的错误信息
				DialogHelper.toastShow(activity, (String) msg.obj);
				break;
			// Updates the label stored in url for the circle whose id matches CircleAdapter.id: ""
			// becomes 取消关注 or 取消同步 depending on CircleAdapter.is_left, 取消关注 becomes "" or 取消同步,
			// and 取消同步 becomes "". The list is then rebound and scrolled to three rows above
			// CircleAdapter.my_position.
			case -1: {
				pb.setVisibility(View.GONE);
				for (int i = 0; i < list1.size(); i++) {
					if (CircleAdapter.id == list1.get(i).getId()) {
						String url = list1.get(i).getUrl();
						if (url.equals("")) {
							if (CircleAdapter.is_left) {
								list1.get(i).setUrl("取消关注");
							} else {
								list1.get(i).setUrl("取消同步");
							}
						} else if (url.equals("取消关注")) {
							if (CircleAdapter.is_left) {
								list1.get(i).setUrl("");
							} else {
								list1.get(i).setUrl("取消同步");
							}
						} else if (url.equals("取消同步")) {
							list1.get(i).setUrl("");
						}
						break;
					}
				}
				adapter = new CircleAdapter(activity, list1);
				listview.setAdapter(adapter);
				listview.setSelection(CircleAdapter.my_position - 3);
				break;
			}
			case 0:// 拿圈子列表
				// A reply without obj comes from the offline cache, which has filled list1 itself.
				if (msg.obj != null) {
					// A stale reply stops here, before list1 is parsed into and before the loading
					// view is hidden.
					if (msg.arg1 != req_id) {
						break;
					}
					CircleXmlParse.get(new ByteArrayInputStream((byte[]) msg.obj));
				}
				rlLoding.setVisibility(View.GONE);
				if (list1 != null && list1.size() > 0) {
					ShowCommon.haveData(tv_noData, listview, pb);
					// 缓存数据
					if (curPage == 0) {
						// The first page gets a new adapter and, when online, starts
						// CacheInsertService to cache it under the mode key; later pages only
						// notify the adapter bound earlier.
						adapter = new CircleAdapter(activity, list1);
						listview.setAdapter(adapter);
						if (MyHttp.isNetConnnection(activity)) {
							if (is_fast) {
								Sp_Cache.set(activity, "fast");
							} else {
								Sp_Cache.set(activity, "circle");
							}
							startService(new Intent(activity,
									CacheInsertService.class));
						}
					} else {
						adapter.notifyDataSetChanged();
						listview.stopLoadMore();
					}
					// After a pull refresh the time is updated and the list jumps to position 1,
					// the first position the row listener accepts.
					if (is_fresh) {
						showFreshTime();
						listview.setSelection(1);
						is_fresh = false;
					}
					// 是否可以上拉刷新
					if (list1.size() % 20 == 0) {
						// Load-more stays on while list1 holds an exact multiple of 20 rows: 40
						// rows enable it, 37 disable it.
						listview.setPullLoadEnable(true);
					} else {
						listview.setPullLoadEnable(false);
					}
					listview.setXListViewListener(activity);
				} else {
					ShowCommon.noData(tv_noData, rlLoding, listview);
				}
				break;
			case 1:// 拿城市列表
				// A city list for the filter column is also shown in listView0; a null or empty
				// list leaves the loading view up.
				city_list = (List<City>) msg.obj;
				if (city_list != null && city_list.size() > 0) {
					rlLoding.setVisibility(View.GONE);
					CircleCityAdapter c_adapter = new CircleCityAdapter(
							activity, city_list);
					listView0.setAdapter(c_adapter);
				}
				break;
			case 6:// 默认城市列表
				// The background city list only replaces city_list, for getId and the region
				// lookup.
				city_list = (List<City>) msg.obj;
				break;
			case 2:// 拿区域列表
				region_list = (List<Region>) msg.obj;
				if (region_list != null && region_list.size() > 0) {
					rlLoding.setVisibility(View.GONE);
					CircleRegionAdapter r_adapter = new CircleRegionAdapter(
							activity, region_list);
					listView0.setAdapter(r_adapter);
				}
				break;
			case 8:
				// A keyword search restarts at page 0 from the current filter_path and replaces
				// any earlier keyword: "...&wuye=&keyword=a" is cut at "&keyword=" and becomes
				// "...&wuye=&keyword=b". Without a filter_path the mode URL is used, with Mine
				// taking priority. The keyword stays in filter_path, so refresh and paging keep
				// it.
				rlLoding.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				curPage = 0;
				if (list1 != null && list1.size() > 0) {
					list1.clear();
				}
				String keywords = (String) msg.obj;
				// 现在以keyword为参数请求以前的路径
				if (filter_path != null && filter_path.length() > 0) {
					if (filter_path.contains("&keyword=")) {
						filter_path = filter_path.substring(0,
								filter_path.indexOf("&keyword="));
					}
					filter_path += "&keyword=" + Uri.encode(keywords);
				} else {
					String temp = "";
					if (btn_a) {
						temp = circle_nearUrl;
					} else {
						temp = circle_allUrl;
					}
					if (is_my) {
						temp = circle_myUrl;
					}
					filter_path = temp + "&keyword=" + Uri.encode(keywords);
				}
				http("", filter_path, null);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * After 2000 ms on the handler, empties list1, sets curPage to 0 and requests page 0. The URL
	 * is filter_path when it holds a keyword or when a filter row has set is_btn to false;
	 * otherwise it is the mode URL chosen by btn_a and is_my. Page 0 makes case 0 bind a new
	 * adapter, and is_fresh makes it stop the refresh indicator.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh = true;
				if (list1 != null && list1.size() > 0) {
					list1.clear();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				curPage = 0;
				// 现在以keyword为参数请求以前的路径
				if (filter_path.contains("keyword")) {
					http("", filter_path + "&pageIndex=" + curPage, null);
				} else {
					if (is_btn) {
						if (btn_a) {
							http("", circle_nearUrl + "&pageIndex=" + curPage,
									null);
						} else {
							if (is_my) {
								http("", circle_myUrl + "&pageIndex=" + curPage,
										null);
							} else {
								http("", circle_allUrl + "&pageIndex="
										+ curPage, null);
							}
						}
					} else {
						http("", filter_path + "&pageIndex=" + curPage, null);
					}
				}
			}
		}, 2000L);
	}

	/**
	 * Chooses the URL the same way as onRefresh but advances curPage before the request: after the
	 * first page, curPage goes from 0 to 1 and pageIndex=1 is requested, so case 0 only notifies
	 * the existing adapter and stops the load-more indicator.
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 现在以keyword为参数请求以前的路径
				if (filter_path.contains("keyword")) {
					curPage++;
					http("", filter_path + "&pageIndex=" + curPage, null);
				} else {
					if (is_btn) {
						if (btn_a) {
							curPage++;
							http("", circle_nearUrl + "&pageIndex=" + curPage,
									null);
						} else {
							if (is_my) {
								curPage++;
								http("", circle_myUrl + "&pageIndex=" + curPage,
										null);
							} else {
								curPage++;
								http("", circle_allUrl + "&pageIndex="
										+ curPage, null);
							}
						}
					} else {
						curPage++;
						http("", filter_path + "&pageIndex=" + curPage, null);
					}
				}
			}
		}, 2000L);
	}

	/**
	 * 显示刷新时间
	 */
	private void showFreshTime() {
		// Called from case 0 once a refreshed list arrives; stops both list indicators and records
		// the current system time text on the list and in ArrayData.fresh_time as a one-element
		// array.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());

		ArrayData.fresh_time = new String[] { Utils.getSysTime() };
	}

}
