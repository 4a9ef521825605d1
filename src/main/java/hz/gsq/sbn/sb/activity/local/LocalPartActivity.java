/*
 * Shows a filterable, paged list of local group-buy goods or of shop goods, in the is_shop mode
 * that initDivide derives from a stored click flag and from static fields of LocalCateActivity.
 * Four tabs open dropdown lists for category, region or subcategory, sort order and shop type.
 * Each pick updates one filter field, and divideDeal then rebuilds get_url and starts again at
 * page 0. http runs each request on its own thread and posts the result to the static handler,
 * whose MyHandler drops stale goods replies by comparing request ids and then shows the list or an
 * empty hint. Pull-to-refresh and load-more reuse get_url with a changing pageIndex, and a failed
 * request rolls the page back.
 */
package hz.gsq.sbn.sb.activity.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.LocalCateActivity;
import hz.gsq.sbn.sb.activity.my.CityListActivity;
import hz.gsq.sbn.sb.activity.old.ShopActivity;
import hz.gsq.sbn.sb.adapter.SimpleAdapter;
import hz.gsq.sbn.sb.adapter.d.FastGoodAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.domain.j.Fast_Cate;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.LocalPartTypeXmlParse;
import hz.gsq.sbn.sb.parse.d.ShopXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.view.MyListView;
import hz.gsq.sbn.sb.view.MyListView.IXListViewListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

// 本地--本地团购和本地商家页
public class LocalPartActivity extends Activity implements OnClickListener, OnItemClickListener, IXListViewListener {

	/**
	 * Static so the request threads can post to it; onCreate replaces it with a new MyHandler each
	 * time it runs, so replies go to the latest one.
	 */
	public static Handler handler;
	private TextView tvTitle;
	private ImageView ivBack, ivSearch;
	
	// 一级分类栏
	private RelativeLayout rlDivide0, rlDivide1, rlDivide2, rlDivide3;
	private TextView tvCate, tvRegion, tvSort, tvType;// 分类, 商圈, 智能排序, 排序

	// 搜索框
	private RelativeLayout rlWords;
	private EditText etWords;

	private TextView tv_noData;// 无数据时显示
	
	private MyListView listview;
	/**
	 * listview0 holds top categories, and listview1 holds either regions or the subcategories of a
	 * tapped category (see is_link). listview2 holds sort options, and listview3 holds shop types
	 * from the type request.
	 */
	private ListView listview0, listview1, listview2, listview3;			
	/**
	 * Container for the four dropdown lists; it is shown while one of them is open and hidden by
	 * divideDeal.
	 */
	private LinearLayout lvParent;
	
	// 进度框
	private RelativeLayout pb;
	private TextView tvHintMsg;

	// data
	// 分类列表-父
	private String cate = "";
	
	// 商品列表
	public static List<Local_Good> list1;
	private FastGoodAdapter goodAdapter;
	
	// 小类
	private String[] second_name;
	/**
	 * Parallel to second_name: index i of each refers to the same subcategory, and row 0 stands
	 * for the whole parent category.
	 */
	private String[] second_id;
	
	// 分类商圈
	private String root_cate_id, region;
	// 智能排序
	private String sort_by;
	// 排序
	private String ctype;
	
	// 商家排序分类
	private static List<Fast_Cate> list_type;
	/**
	 * Built together from list_type in handler case 1, so type_name[i] labels type_id[i]; both
	 * stay null until that reply arrives.
	 */
	private static String[] type_name;
	private static String[] type_id;

	// 区域id
	private static String[] region_id;
	
	// 大类点击位置
	private static int pos;

	// 分类从哪里跳来的
	private int who = 0;

	// 接口
	private String init_url = PathUtil.group_url;
	// 商家排序
	private String type_url = PathUtil.local_part_type;
	
	// 最终的url, 筛选条件确定后最终的url参数通过此属性传递
	private String get_url;
	
	private String keyword;
	/**
	 * req_id counts goods requests, and only the reply carrying the latest value is shown.
	 */
	private int pageIndex, req_id;
	/**
	 * True after the sort row at position 5 is picked; divideDeal then adds the device location to
	 * the query, and city_id is emptied.
	 */
	public static boolean is_near;
	private String city_id;
	Intent intent;

	// 商圈或分类是否被点击
	private boolean is_link;
	// 本地、商家
	private boolean is_shop;

	/**
	 * Set by onNewIntent to "true" when the new intent carries an is_re extra; initDivide reads it
	 * to give shop mode a city title and city id instead of the nationwide one. It stays null on a
	 * first launch.
	 */
	private String is_re;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_local_part);

		// [初始化控件及数据]
		init();
		handler = new MyHandler(this);
		
		// The URL is kept without pageIndex so that paging and refresh can append a new page
		// number to it.
		sort_by = "0";
		get_url = init_url + "&city_id=" + city_id + "&root_cate_id=" + root_cate_id + "&region=" + region + "&sort_by=" + sort_by + "&ctype=" + ctype + "&keyword=" + keyword;
		// Two requests start in parallel: the goods list with a check code, and the shop type list
		// that fills listview3.
		http("", get_url + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());
		http("type", type_url, null);

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getStringExtra("is_re") != null) {
			is_re = "true";
		} else {
			is_re = "false";
		}
		System.out.println(is_re);
		// Runs onCreate again with the new extras, so the layout is set again, init resets every
		// filter and both requests are sent anew.
		this.onCreate(intent.getExtras());
	}

	/**
	 * 初始化控件及数据
	 */
	private void init() {

		// Defaults for every filter; initDivide, called below, may then override root_cate_id,
		// keyword, ctype, city_id and is_shop from the stored flag.
		region = "0";
		sort_by = "0";
		ctype = "";
		pageIndex = 0;
		keyword = "";
		city_id = "";
		root_cate_id = "";
		is_link = false;
		list1 = new ArrayList<Local_Good>();

		is_near = false;
		is_shop = false;
		
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		ivSearch = (ImageView) findViewById(R.id.hard_ivSearch);

		rlDivide0 = (RelativeLayout) findViewById(R.id.hard_divide_rl0);
		rlDivide1 = (RelativeLayout) findViewById(R.id.hard_divide_rl1);
		rlDivide2 = (RelativeLayout) findViewById(R.id.hard_divide_rl2);
		rlDivide3 = (RelativeLayout) findViewById(R.id.hard_divide_rl3);

		tvCate = (TextView) findViewById(R.id.hard_divide_tv0);
		tvRegion = (TextView) findViewById(R.id.hard_divide_tv1);
		tvSort = (TextView) findViewById(R.id.hard_divide_tv2);
		tvType = (TextView) findViewById(R.id.hard_divide_tv3);
		
		rlWords = (RelativeLayout) findViewById(R.id.common_rlWords);
		etWords = (EditText) findViewById(R.id.common_etWords);

		tv_noData = (TextView) findViewById(R.id.tv_noData);
		
		listview = (MyListView) findViewById(R.id.listview);
		
		lvParent = (LinearLayout) findViewById(R.id.ll_lvParent);
		listview0 = (ListView) findViewById(R.id.listview0);
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);
		listview3 = (ListView) findViewById(R.id.listview3);

		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		// [单击事件]
		ivBack.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		rlDivide0.setOnClickListener(this);
		rlDivide1.setOnClickListener(this);
		rlDivide2.setOnClickListener(this);
		rlDivide3.setOnClickListener(this);

		initDivide();
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		listview.setRefreshTime(Utils.getSysTime());
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Position 0 is skipped and list1 is read at arg2 - 1, so the row at position 1
				// opens the first good.
				if (arg2 != 0) {
					if (list1 != null) {
						if (list1.size() > 0) {
							Intent intent = new Intent(LocalPartActivity.this, GoodDetailActivity.class);
							intent.putExtra("good_id", list1.get(arg2 - 1).getId());
							startActivity(intent);
						}
					}
				}

			}
		});
		
		listview0.setOnItemClickListener(this);
		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// is_link tells which list listview1 is showing: false means regions, and true
				// means subcategories set up by a tap in listview0.
				if (!is_link) {
					is_near = false;
					tvRegion.setText(ArrayData.array_region_name[arg2]);
					tvRegion.setTextColor(getResources().getColor(R.color.divide_red));
					region = region_id[arg2];
				} else {
					tvCate.setText(second_name[arg2]);
					tvCate.setTextColor(getResources().getColor(R.color.divide_red));
					// Subcategory row 0 is the whole parent, so the parent id at pos comes from
					// the table for the current mode; e.g. pos 2 in local mode uses
					// ArrayData.group_cate_id[2].
					if (arg2 == 0) {
						if (!is_shop) {
							root_cate_id = ArrayData.group_cate_id[pos];
						} else {
							root_cate_id = ArrayData.group_shop_cate_id[pos];
						}
					} else {
						root_cate_id = second_id[arg2];
					}

					// Reset so that the next listview1 tap is read as a region unless another
					// category is tapped first.
					is_link = false;
				}

				divideDeal();
			}
		});
		listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Row 5 is the nearby sort: city_id is emptied and divideDeal appends the
				// location, while every other row restores the saved city id.
				if (arg2 == 5) {
					is_near = true;
					city_id = "";
				} else {
					is_near = false;
					city_id = IDUtil.get_cid(LocalPartActivity.this);
				}
				tvSort.setText(ArrayData.group_sort_name[arg2]);
				tvSort.setTextColor(getResources().getColor(R.color.divide_red));

				sort_by = ArrayData.group_sort_id[arg2];
				
				divideDeal();
			}
		});

		listview3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				tvType.setText(type_name[arg2]);
				tvType.setTextColor(getResources().getColor(R.color.divide_red));

				// type_id is filled only once the type reply has arrived, and listview3 has no
				// rows before that.
				ctype = type_id[arg2];
			
				divideDeal();
			}
		});

		etWords.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// Encoded because the keyword is pasted straight into the query string.
					keyword = URLEncoder.encode(etWords.getText().toString());

					// 隐藏软键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					listview.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_loading));

					if (list1 != null && list1.size() > 0) {
						list1.clear();
					}
					
					// Starts over from page 0 with an empty list, as divideDeal does, but keeps
					// the keyword and leaves the dropdowns as they are.
					pageIndex = 0;
					get_url = init_url + "&city_id=" + city_id + "&root_cate_id=" + root_cate_id + "&region=" + region + "&sort_by=" + sort_by + "&ctype=" + ctype + "&keyword=" + keyword;
					http("", get_url + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());

				}

				return false;
			}
		});

	}

	/**
	 * 初始化分类下的参数条件, 不同类型商品进入相对应的初始化筛选分类
	 */
	private void initDivide() {

		// 获取sp标记, 确定哪种类型商品的初始化筛选分类
		String flag = Sp_click.getParam(this);
		
		// Parallel to cate_id; only indices 6, 7 and 15 of cate_id are used below, as the starting
		// ids for the house, local and shop cases.
		String[] cate_name = { "美食", "门票", "KTV", "洒店", "丽人", "摄影", "房产", "更多", "家用电器", "美容美妆", "母婴用品", "鞋包配饰", "美食保健", "家居家装", "运动户外", "更多" };
		System.out.println(cate_name.length);
		String[] cate_id = { "61959", "61969", "61970", "61966", "61967", "61975", "62130", "61958", "50195", "50176", "50177", "50171", "50179", "50178", "50172", "50129" };
		
		// Each flag sets the category label, the starting root_cate_id and whether shop mode is
		// on; a flag that matches no branch keeps the defaults from init.
		if (flag.equals("house")) {
			cate = getString(R.string.group_divide_house);
			root_cate_id = cate_id[6];
			is_shop = false;
		} else if (flag.equals("more")) {
			cate = getString(R.string.group_text_cate_native);
			root_cate_id = cate_id[7];
			is_shop = false;
		} else if (flag.equals("more0")) {
			cate = getString(R.string.group_text_cate_shop);
			root_cate_id = cate_id[15];
			is_shop = true;
		} else if (flag.startsWith("search_")) {

			// from LocalCateActivity
			keyword = URLEncoder.encode(LocalCateActivity.keyword);
			// Search flags show the search box prefilled with the keyword from LocalCateActivity,
			// with the cursor at its end.
			rlWords.setVisibility(View.VISIBLE);
			etWords.setText(LocalCateActivity.keyword);
			etWords.setSelection(etWords.getText().length());

			if (flag.equals("search_local")) {
				cate = getString(R.string.group_text_cate_native);
				root_cate_id = cate_id[7];
				is_shop = false;
			} else if (flag.equals("search_shop")) {
				cate = getString(R.string.group_text_cate_shop);
				root_cate_id = cate_id[15];
				is_shop = true;
			}

		} else if (flag.startsWith("cate_")) {

			// LocalCateActivity.cate_id is read as a number. Above 1000 it becomes the category
			// id; otherwise the category stays at the mode's whole root, and the id goes into
			// ctype further below.
			who = Integer.parseInt(LocalCateActivity.cate_id);
			if (who > 1000) {
				cate = LocalCateActivity.cate_name;
				tvCate.setTextColor(getResources().getColor(R.color.red));
				root_cate_id = LocalCateActivity.cate_id;
			} else {
				cate = "全部";
				if (flag.equals("cate_local")) {
					root_cate_id = cate_id[7];
				} else if (flag.equals("cate_shop")) {
					root_cate_id = cate_id[15];
				}
				tvType.setTextColor(getResources().getColor(R.color.red));
			}

			if (flag.equals("cate_local")) {
				is_shop = false;
			} else if (flag.equals("cate_shop")) {
				is_shop = true;
			}
		}

		// Shop mode is nationwide with an empty city_id unless is_re is "true"; local mode always
		// uses the saved city, whose name is element 1 of SharedPrefer.getCity.
		if (is_shop) {
			if (is_re != null && is_re.equals("true")) {
				tvTitle.setText(getString(R.string.group_text_cate_shop) + "·" + SharedPrefer.getCity(this)[1]);
				city_id = IDUtil.get_cid(LocalPartActivity.this);
			} else {
				tvTitle.setText(getString(R.string.group_text_cate_shop) + "·全国");
				city_id = "";
			}
		} else  {
			tvTitle.setText(getString(R.string.group_text_cate_native) + "·" + SharedPrefer.getCity(this)[1]);
			city_id = IDUtil.get_cid(LocalPartActivity.this);
		}
		
		tvCate.setText(cate);
		tvRegion.setText(R.string.fine_food_divide1);
		tvSort.setText(R.string.fine_food_divide2);

		// Only a category tap with a type id (1000 or less) copies LocalCateActivity.cate_id into
		// ctype and LocalCateActivity.cate_name into the type label.
		if (who > 1000 || !flag.startsWith("cate_")) {
			tvType.setText("类型");
		} else {
			ctype =  LocalCateActivity.cate_id;
			tvType.setText(LocalCateActivity.cate_name);
		}

	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {

		// The four tab headers toggle their dropdowns, the title opens city selection, and the
		// search icon toggles the search box.
		switch (v.getId()) {

		case R.id.hard_divide_rl0:
			childLvIsShow("0");
			break;
		case R.id.hard_divide_rl1:
			childLvIsShow("1");
			break;
		case R.id.hard_divide_rl2:
			childLvIsShow("2");
			break;
		case R.id.hard_divide_rl3:
			childLvIsShow("3");
			break;

		// The same flags are cleared here as in onKeyDown; divideDeal reads them to decide whether
		// to drop the keyword.
		case R.id.hard_ivBack:

			// 来自分类界面、商家界面, 让词条不显示
			if (LocalCateActivity.instance != null) {
				LocalCateActivity.is_words = false;
			}

			// 来自分类界面、商家界面, 让词条不显示
			if (ShopActivity.instance != null) {
				ShopActivity.is_words = false;
			}

			finish();
			break;

		// 选择城市
		case R.id.hard_tvTitle:
			intent = new Intent(LocalPartActivity.this, CityListActivity.class);
			intent.putExtra("flag", "group_part");
			startActivity(intent);
			break;

		// 搜索框显示/隐藏
		case R.id.hard_ivSearch:
			if (rlWords.getVisibility() == View.GONE) {
				rlWords.setVisibility(View.VISIBLE);
			} else {
				rlWords.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 控制分类子目录显示
	 * 
	 * @param flag
	 */
	private void childLvIsShow(String flag) {

		// Each tab hides the other three lists and toggles its own together with lvParent, so a
		// second tap on the same tab closes it.
		if (flag.equals("0")) {
			
			listview1.setVisibility(View.INVISIBLE);
			listview2.setVisibility(View.INVISIBLE);
			listview3.setVisibility(View.INVISIBLE);
			if (listview0.getVisibility() == View.VISIBLE) {
				lvParent.setVisibility(View.INVISIBLE);
				listview0.setVisibility(View.INVISIBLE);
			} else {
				lvParent.setVisibility(View.VISIBLE);
				listview0.setVisibility(View.VISIBLE);
				if (!is_shop) {
					// The adapter is rebuilt on every opening from the table for the current mode;
					// -1 is passed here, while onItemClick passes the tapped position.
					listview0.setAdapter(new SimpleAdapter(this, ArrayData.group_cate_name, -1));
				} else {
					listview0.setAdapter(new SimpleAdapter(this, ArrayData.group_shop_cate_name, -1));
				}
			}

		}
		if (flag.equals("1")) {
		
			listview0.setVisibility(View.INVISIBLE);
			listview2.setVisibility(View.INVISIBLE);
			listview3.setVisibility(View.INVISIBLE);
			if (listview1.getVisibility() == View.VISIBLE) {
				lvParent.setVisibility(View.INVISIBLE);
				listview1.setVisibility(View.INVISIBLE);
			} else {
				lvParent.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.VISIBLE);
				// listview1 shows regions now, not the subcategories of an earlier category tap.
				is_link = false;
				// If the region tables are null, the list keeps whatever adapter it had.
				if (ArrayData.array_region_name != null) {
					region_id = ArrayData.array_region_id;
					listview1.setAdapter(new SimpleAdapter(this, ArrayData.array_region_name, -1));
				}
			}

		}
		if (flag.equals("2")) {
			
			listview0.setVisibility(View.INVISIBLE);
			listview1.setVisibility(View.INVISIBLE);
			listview3.setVisibility(View.INVISIBLE);
			if (listview2.getVisibility() == View.VISIBLE) {
				lvParent.setVisibility(View.INVISIBLE);
				listview2.setVisibility(View.INVISIBLE);
			} else {
				lvParent.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.VISIBLE);
				listview2.setAdapter(new SimpleAdapter(this, ArrayData.group_sort_name, -1));
			}

		}
		if (flag.equals("3")) {
			
			listview0.setVisibility(View.INVISIBLE);
			listview1.setVisibility(View.INVISIBLE);
			listview2.setVisibility(View.INVISIBLE);
			if (listview3.getVisibility() == View.VISIBLE) {
				lvParent.setVisibility(View.INVISIBLE);
				listview3.setVisibility(View.INVISIBLE);
			} else {
				lvParent.setVisibility(View.VISIBLE);
				// No adapter is set here; handler case 1 sets it when the type reply arrives.
				listview3.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * ListView的Item点击监听: 显示子分类
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// Kept in the static pos so that a later tap on subcategory row 0 can look up the parent
		// id.
		pos = position;
		if (!is_shop) {

			// Row 0 applies the whole category at once. Other rows open their subcategories in
			// listview1 without reloading; e.g. local position 4 shows hotel_name and waits for a
			// listview1 tap.
			if (position != 0) {
				// Rebuilt with the tapped position passed to the adapter instead of -1.
				listview0.setAdapter(new SimpleAdapter(this, ArrayData.group_cate_name, position));
				switch (position) {
				case 1:
					second_name = ArrayData.fine_food_name;
					second_id = ArrayData.fine_food_id;
					break;
				case 2:
					second_name = ArrayData.travel_name;
					second_id = ArrayData.travel_id;
					break;
				case 3:
					second_name = ArrayData.joy_name;
					second_id = ArrayData.joy_id;
					break;
				case 4:
					second_name = ArrayData.hotel_name;
					second_id = ArrayData.hotel_id;
					break;
				case 5:
					second_name = ArrayData.life_serve_name;
					second_id = ArrayData.life_serve_id;
					break;
				case 6:
					second_name = ArrayData.beauty_name;
					second_id = ArrayData.beauty_id;
					break;
				case 7:
					second_name = ArrayData.house_name;
					second_id = ArrayData.house_id;
					break;
				case 8:
					second_name = ArrayData.lucky_name;
					second_id = ArrayData.lucky_id;
					break;
				case 9:
					second_name = ArrayData.gwtm_name;
					second_id = ArrayData.gwtm_id;
					break;
				}
				listview1.setVisibility(View.VISIBLE);
				listview1.setAdapter(new SimpleAdapter(this, second_name, -1));
				// Makes the next listview1 tap count as a subcategory rather than a region.
				is_link = true;
			} else {
				tvCate.setText("全部");
				tvCate.setTextColor(getResources().getColor(R.color.divide_red));
				root_cate_id = "61958";
				divideDeal();
				is_link = false;
			}
			
		} else {

			// In shop mode both row 0 and row 15 apply the whole shop root 50129 at once; rows 1
			// to 14 open subcategories.
			if (position != 0 && position != 15) {

				switch (position) {
				case 1:
					second_name = ArrayData.group_shop_telfee_name;
					second_id = ArrayData.group_shop_telfee_id;
					break;
				case 2:
					second_name = ArrayData.group_shop_clothing_name;
					second_id = ArrayData.group_shop_clothing_id;
					break;
				case 3:
					second_name = ArrayData.group_shop_shoes_name;
					second_id = ArrayData.group_shop_shoes_id;
					break;
				case 4:
					second_name = ArrayData.group_shop_face_name;
					second_id = ArrayData.group_shop_face_id;
					break;
				case 5:
					second_name = ArrayData.group_shop_sports_name;
					second_id = ArrayData.group_shop_sports_id;
					break;
				case 6:
					second_name = ArrayData.group_shop_digital_name;
					second_id = ArrayData.group_shop_digital_id;
					break;
				case 7:
					second_name = ArrayData.group_shop_home_name;
					second_id = ArrayData.group_shop_home_id;
					break;
				case 8:
					second_name = ArrayData.group_shop_foodcare_name;
					second_id = ArrayData.group_shop_foodcare_id;
					break;
				case 9:
					second_name = ArrayData.group_shop_mother_name;
					second_id = ArrayData.group_shop_mother_id;
					break;
				case 10:
					second_name = ArrayData.group_shop_culture_name;
					second_id = ArrayData.group_shop_culture_id;
					break;
				case 11:
					second_name = ArrayData.group_shop_jewel_name;
					second_id = ArrayData.group_shop_jewel_id;
					break;
				case 12:
					second_name = ArrayData.group_shop_daily_name;
					second_id = ArrayData.group_shop_daily_id;
					break;
				case 13:
					second_name = ArrayData.group_shop_car_name;
					second_id = ArrayData.group_shop_car_id;
					break;
				case 14:
					second_name = ArrayData.group_shop_domestic_name;
					second_id = ArrayData.group_shop_domestic_id;
					break;
				}

				listview1.setVisibility(View.VISIBLE);
				listview1.setAdapter(new SimpleAdapter(this, second_name, -1));
				is_link = true;

			} else {
				tvCate.setText("全部");
				tvCate.setTextColor(getResources().getColor(R.color.divide_red));
				root_cate_id = "50129";
				divideDeal();
				is_link = false;
			}
		}

	}

	/**
	 * 下拉框内容点击后公共处理
	 */
	private void divideDeal() {

		// Closes every dropdown and hides the results behind the progress view until the new reply
		// arrives.
		lvParent.setVisibility(View.GONE);
		listview0.setVisibility(View.INVISIBLE);
		listview1.setVisibility(View.INVISIBLE);
		listview2.setVisibility(View.INVISIBLE);
		listview3.setVisibility(View.INVISIBLE);
		listview.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));

		// 若数据来源于分类, 且词条存在, 则词条参数取消
		if (LocalCateActivity.instance != null && LocalCateActivity.is_words || ShopActivity.instance != null && ShopActivity.is_words) {
			keyword = "";
		}

		if (!is_near) {
			get_url = init_url + "&city_id=" + city_id + "&root_cate_id=" + root_cate_id + "&region=" + region + "&sort_by=" + sort_by + "&ctype=" + ctype + "&keyword=" + keyword;
		} else {
			// Nearby mode adds the location string from IDUtil and a fixed fg_value to the same
			// parameters.
			get_url = init_url + "&city_id=" + city_id + "&root_cate_id=" + root_cate_id + "&region=" + region + "&sort_by=" + sort_by + "&ctype=" + ctype + "&keyword=" + keyword + IDUtil.getLocal_xyPath(this) + "&fg_value=400000";
		}

		// list1 is emptied before page 0 is requested, so the reply replaces the old goods instead
		// of being appended to them.
		if (list1 != null && list1.size() > 0) {
			list1.clear();
		}

		pageIndex = 0;
		http("", get_url + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());

	}

	/**
	 * http
	 */
	private void http(final String flag, final String path, final List<NameValuePair> list) {

		// Goods requests take the next req_id, and the type request carries 0, since its handler
		// case does not compare ids.
		final int id = flag.equals("") ? ++req_id : 0;
		new Thread() {

			public void run() {

				InputStream is = null;
				Message msg = new Message();
				msg.arg1 = id;
				try {

					is = MyHttp.getIO(LocalPartActivity.this, path, list);

					// The goods reply is not parsed here; case 0 of the handler parses it into list1.
					if (flag.equals("")) {
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj = IO.bytes(is);
						msg.what = 0;
					} else if (flag.equals("type")) {
						list_type = LocalPartTypeXmlParse.get(is);
						msg.what = 1;
					}

					// Posted only after the read or parse succeeds; any exception, including one
					// from the network call, posts -6 instead.
					handler.sendMessage(msg);

				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally {
					// The stream is closed on every path, after the message has been posted.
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
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Clears the same is_words flags as the back button in onClick, and calls finish before
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 来自分类界面、商家界面, 让词条不显示
			if (LocalCateActivity.instance != null) {
				LocalCateActivity.is_words = false;
			}

			// 来自分类界面、商家界面, 让词条不显示
			if (ShopActivity.instance != null) {
				ShopActivity.is_words = false;
			}

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	// 下拉刷新更新时间
	private boolean is_fresh = false;

	@Override
	public void onRefresh() {

		// The refresh runs on the main thread 2000 ms later; is_fresh makes the next goods reply
		// reset the refresh time and scroll to row 1.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				is_fresh = true;

				if (list1 != null && list1.size() > 0) {
					list1.clear();
					// The adapter is told at once, so the list does not keep showing the cleared
					// goods while the reply is pending.
					if (goodAdapter != null) {
						goodAdapter.notifyDataSetChanged();
					}
				}
				pageIndex = 0;
				http("", get_url + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// pageIndex advances before the request, and handler case -6 takes it back by one
				// on failure. E.g. if page 3 fails, pageIndex returns to 2, and the next load-more
				// asks for page 3 again.
				pageIndex++;
				
				http("", get_url + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());
				
			}
		}, 2000);
	}

	/**
	 * 更新下拉刷新时间
	 */
	private void showFreshTime() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());
		// The time is also stored in ArrayData.fresh_time as a one-element array.
		ArrayData.fresh_time = new String[] { Utils.getSysTime() };
	}

	/**
	 * Runs on the main thread. It holds the activity weakly for use as a Context and listener, but
	 * reads the fields of the enclosing instance directly.
	 */
	private class MyHandler extends Handler {
		WeakReference<LocalPartActivity> wr;

		public MyHandler(LocalPartActivity activity) {
			wr = new WeakReference<LocalPartActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			final LocalPartActivity activity = wr.get();
			switch (msg.what) {

			case 0:
				// Drops the replies of superseded goods requests; e.g. if a filter change sent
				// request 4 while request 3 was still loading, the reply of 3 is ignored.
				if (msg.arg1 != req_id) {
					break;
				}
				ShopXmlParse.get("native_part", new ByteArrayInputStream((byte[]) msg.obj));
				pb.setVisibility(View.GONE);

				if (list1 != null && list1.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					tv_noData.setVisibility(View.GONE);
					FastGoodAdapter adapter = new FastGoodAdapter(activity, "group_part", list1);
					// Page 0 gets a new adapter; later pages only notify goodAdapter, since list1
					// grows in place.
					if (pageIndex == 0) {
						goodAdapter = adapter;
						listview.setAdapter(adapter);
					} else {
						goodAdapter.notifyDataSetChanged();
						listview.stopLoadMore();
					}

					if (is_fresh) {
						showFreshTime();
						listview.setSelection(1);
						is_fresh = false;
					}
					
					listview.setPullRefreshEnable(true);
					// Load-more stays on only when the count is a multiple of 20; e.g. 40 goods
					// keep it on and 37 turn it off.
					if (list1.size() % 20 == 0) {
						listview.setPullLoadEnable(true);
					} else {
						listview.setPullLoadEnable(false);
					}
					listview.setXListViewListener(activity);
					
				} else {
					// Reached only when list1 holds no goods at all, from this page or earlier
					// ones.
					listview.setVisibility(View.GONE);
					tv_noData.setVisibility(View.VISIBLE);
				}
				
				break;

			case 1:

				// An empty or null parse result leaves the previous type arrays and the listview3
				// adapter unchanged.
				if (list_type != null && list_type.size() > 0) {
					type_name = new String[list_type.size()];
					type_id = new String[list_type.size()];

					for (int i = 0; i < list_type.size(); i++) {
						type_name[i] = list_type.get(i).getCate_name();
						type_id[i] = list_type.get(i).getCate_id();
					}

					listview3.setAdapter(new SimpleAdapter(activity, type_name, -1));
				}
				break;

			case -6:
				ShowCommon.timeOutHint(activity);
				pb.setVisibility(View.GONE);
				listview.stopRefresh();
				listview.stopLoadMore();
				// Undoes the increment made by onLoadMore; a failure on page 0 leaves pageIndex at
				// 0.
				if (pageIndex > 0) {
					pageIndex -= 1;
				}
				is_fresh = false;
				break;

			default:
				break;
			}

		}
	}

}
