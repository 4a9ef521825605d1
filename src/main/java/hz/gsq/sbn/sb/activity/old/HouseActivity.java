/*
 * Shows a pageable list of house listings downloaded from the server. It has two main modes,
 * nearby and whole city, each optionally scoped to a circle, plus four chained filters and a
 * keyword search. Every query goes through http(), which fetches on a worker thread and posts the
 * raw reply to MyHandler; the handler parses it on the main thread, rebuilds the adapter and
 * decides whether paging continues. doWhichOne() runs before each new mode or filter query: it
 * sets the active mode flag, raises req_id so older replies are dropped, and clears the static
 * list1. onScroll then re-sends the active query with the next pageIndex, one page per bottom hit.
 */
package hz.gsq.sbn.sb.activity.old;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.activity.dynamic.SecondpetDetailActivity;
import hz.gsq.sbn.sb.adapter.HouseAdapter;
import hz.gsq.sbn.sb.adapter.SimpleAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.Dialog_Search;
import hz.gsq.sbn.sb.domain.House;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.HouseXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 房产
 * 
 */
public class HouseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private TextView tvTitle, tvRegion, tvRent, tvPrice, tvType,tvLocation, tvNear, tvAllCity,tv_noData;
	private ImageView ivBack, ivSearch, ivPublish, ivRefresh;
	private ImageView ivRedRegion, ivRedRent, ivRedPrice, ivRedType;
	private RelativeLayout rlLoding,rlDivide0,rlDivide1,rlDivide2,rlDivide3;
	private ListView listView, listView0; 
	/**
	 * Rows of the current query, static so every instance shares them. After each parse the
	 * handler reads the rows from here, and the row click listener uses it to map a position to a
	 * listing id.
	 */
	public static List<House> list1 = new ArrayList<House>(); 
	/**
	 * curPage counts pages requested beyond the first and is 0 for a fresh query. Both http() and
	 * doWhichOne() raise req_id, and a reply whose id no longer matches is ignored.
	 */
	private int curPage, req_id;
	private static String allCity_url, near_url,city_id;
	private HouseAdapter adapter;
	/**
	 * Mode flags. doWhichOne() keeps at most one of them true, and onScroll reads them to pick the
	 * URL for the next page. They are static, so they outlive this instance.
	 */
	private static boolean isAllCity = false;
	public static boolean isNear = false;
	private static boolean isRegion = false;
	private static boolean isRent = false;
	private static boolean isPrice = false;
	private static boolean isType = false;
	/**
	 * URL of the last filter picked from the option list. doWhichOne() does not clear it, so a
	 * later keyword search builds on it.
	 */
	private String filter_path;
	private RelativeLayout footer,rl_bottom;
	public static Handler handler;
	private Intent intent;
	private AlertDialog dialog;
	/**
	 * Last row visible when a page was requested, so the handler can scroll back near it after
	 * rebuilding the list.
	 */
	private int lastItem = 0;
	private boolean isLastItem = false;
	private LinearLayout ll_bottom_btn;
	/**
	 * is_remove is true while a last page has taken the footer off; footerControl() reads it.
	 * is_first lets the first whole-city switch attach the footer directly.
	 */
	boolean is_remove = false;
	boolean is_first = true;
	
	/**
	 * Circle scope. "0", set in initView(), means no circle; any other value is appended as
	 * circleID to nearby, whole-city and page URLs.
	 */
	private String circleId;
	/**
	 * Non-null only during a keyword search. It then wins over every mode in onScroll until
	 * doWhichOne() clears it.
	 */
	private String search_path;
	/**
	 * Row count before a page request, compared after the reply to tell whether the page added any
	 * rows.
	 */
	private int sizeBeforePage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_second_pet);
		// Views and a new MyHandler are set up before any request, because http() captures the
		// static handler at the moment it starts.
		initView();
		handler = new MyHandler(this);
		if (SharedPrefer.getCity(this)!=null) {
			// city_id is static, so when no city is stored it keeps whatever value it already had.
			city_id = IDUtil.get_cid(this); // 获取城市id
		}
		String param = Sp_click.getParam(this);
		// Both base URLs are static and rebuilt on every create; filters and paging append to
		// them.
		allCity_url = PathUtil.house_url + "&city_id=" + city_id;
		near_url = PathUtil.house_url + IDUtil.getLocal_endPath(this);

		// When opened from a circle home, this shows the whole-city list scoped to that circle,
		// with the circle name in the title; otherwise it shows the nearby list.
		if ("circle_home".equals(param)) {
			
			doWhichOne("all_city");
			tvTitle.setText(Sp_data.getCircleName(this)+".房产");
			tvTitle.setTextSize(18);
			tvAllCity.setText("圈内");
			
			// circleId is read after doWhichOne(), which does not use it, and before the request,
			// which appends it.
			circleId = Sp_data.getCircleId(this);
			
			ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_b);
			http("", allCity_url+"&circleID="+circleId, null);
		}else {
			// 附近
			doWhichOne("near");
			tvTitle.setText("附近房产");
			
			ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_a);
			http("", near_url, null);
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-runs the whole setup with the new intent's extras: views are looked up again, a new
		// handler replaces the old one, and the first request is sent again.
		onCreate(intent.getExtras());
	}

	/**
	 * Looks up every view and wires the click listeners, resets circleId to "0" and the filter
	 * labels, and prepares the paging footer and the search dialog. The result list starts hidden
	 * until a reply shows it.
	 */
	private void initView() {
		circleId = "0";
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		ivSearch = (ImageView) findViewById(R.id.hard_ivSearch);
		ivPublish = (ImageView) findViewById(R.id.hard_ivPublish); 
		
		// divide
		rlDivide0 = (RelativeLayout) findViewById(R.id.hard_divide_rl0);
		rlDivide1 = (RelativeLayout) findViewById(R.id.hard_divide_rl1);
		rlDivide2 = (RelativeLayout) findViewById(R.id.hard_divide_rl2);
		rlDivide3 = (RelativeLayout) findViewById(R.id.hard_divide_rl3);
		
		tvRegion = (TextView) findViewById(R.id.hard_divide_tv0);
		tvRent = (TextView) findViewById(R.id.hard_divide_tv1);
		tvPrice = (TextView) findViewById(R.id.hard_divide_tv2);
		tvType = (TextView) findViewById(R.id.hard_divide_tv3);
		
		ivRedRegion = (ImageView) findViewById(R.id.hard_redline0);
		ivRedRent = (ImageView) findViewById(R.id.hard_redline1);
		ivRedPrice = (ImageView) findViewById(R.id.hard_redline2);
		ivRedType = (ImageView) findViewById(R.id.hard_redline3);
		 
		rlLoding = (RelativeLayout) findViewById(R.id.rl_loading); 
		
		listView = (ListView) findViewById(R.id.listview);
		listView0 = (ListView) findViewById(R.id.listview0);
		
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		tvLocation = (TextView) findViewById(R.id.tvPosition);
		ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
		
		ll_bottom_btn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
		tvNear = (TextView) findViewById(R.id.tvNear);
		tvAllCity = (TextView) findViewById(R.id.tvAllCity);
		
		
		
		listView.setVisibility(View.GONE); 
		
		// Result rows open the detail screen. The listing id is passed through Sp_data rather than
		// through intent extras.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 >= list1.size()) // the "next page" footer
					return;
				intent = new Intent(HouseActivity.this, SecondpetDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Sp_data.setDynamicId(HouseActivity.this, list1.get(arg2).getId());
				startActivity(intent);
			}
		});

		listView0.setOnItemClickListener(this);
		
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivPublish.setOnClickListener(this);
		rlDivide0.setOnClickListener(this);
		rlDivide1.setOnClickListener(this);
		rlDivide2.setOnClickListener(this);
		rlDivide3.setOnClickListener(this);
		ivRefresh.setOnClickListener(this); 
		tvNear.setOnClickListener(this);
		tvAllCity.setOnClickListener(this);
		
		tvTitle.setText(getString(R.string.house_title));
		initDivideText();
		if (SharedPrefer.getLngLat(this)!=null) {
			// Index 3 of the stored location array is shown as the position text.
			tvLocation.setText(SharedPrefer.getLngLat(this)[3]);
		}
		footer = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.item_main_nextpage, null);
		dialog = Dialog_Search.getDialog(this, "house");

	}

	@Override
	public void onClick(View v) {
		// Filter headers open their option list. The two bottom tabs reset the filters and labels,
		// then query nearby or whole city, appending circleID when circleId is not "0". Inside a
		// circle the title stays as onCreate set it.
		switch (v.getId()) {
		case R.id.hard_divide_rl0:
			getDivideList("区域");
			break;
		case R.id.hard_divide_rl1:
			getDivideList("租售");
			break;
		case R.id.hard_divide_rl2:
			getDivideList("价格");
			break;
		case R.id.hard_divide_rl3:
			getDivideList("户型");
			break;
		case R.id.hard_ivBack:
			this.finish();
			break;
		case R.id.hard_ivSearch:
			dialog.show();
			break;
		case R.id.hard_ivPublish:
			// Publishing opens only when IDUtil.get_must_uid returns a non-null id.
			if (IDUtil.get_must_uid(this)!=null) {
				intent = new Intent(this, PublishActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break; 
		case R.id.ivRefresh:
			ShowCommon.freshDeal("house", tvLocation, this);
			break;
		case R.id.tvNear:
			
			if (circleId.equals("0")) {
				
				doWhichOne("near");
				tvTitle.setText("附近房产");
				btnSwitch();
				ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_a);
				http("", near_url, null);
			}else
			if (!circleId.equals("0")) {
				doWhichOne("near");
				btnSwitch();
				ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_a);
				http("", near_url+"&circleID="+circleId, null);
				
			}
			break;
		case R.id.tvAllCity:
			if (circleId.equals("0")) {
				doWhichOne("all_city");
				tvTitle.setText("全城房产");
				btnSwitch();
				ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_b);
				http("", allCity_url, null);
			}else
			if (!circleId.equals("0")) {
				doWhichOne("all_city");
				btnSwitch();
				ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_b);
				http("", allCity_url+"&circleID="+circleId, null);
				
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// Handles a pick in the option list. The filter whose red line is VISIBLE is the one
		// getDivideList() opened, so it decides which listview0_ method turns the position into a
		// URL. If no line is visible, nothing is requested and the loading view stays shown.
		listView.setVisibility(View.GONE);
		listView0.setVisibility(View.GONE);
		rlLoding.setVisibility(View.VISIBLE);
		tv_noData.setVisibility(View.GONE);

		if (ivRedRegion.getVisibility() == View.VISIBLE) {
			doWhichOne("region");
			listview0_region(position);
		} else if (ivRedRent.getVisibility() == View.VISIBLE) {
			doWhichOne("rent");
			listview0_rent(position);
		} else if (ivRedPrice.getVisibility() == View.VISIBLE) {
			doWhichOne("price");
			listview0_price(position);
		} else if (ivRedType.getVisibility() == View.VISIBLE) {
			doWhichOne("type");
			listview0_type(position);
		}

	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Recorded before the request so the handler can restore the position once the list is
		// rebuilt.
		lastItem = listView.getLastVisiblePosition();
		// 判断是否滚动到底部
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// This guard and the listener removal below let one bottom hit request exactly one
			// page. isLastItem is reset by every handler message, but the listener comes back only
			// through message 0, or -6 for a failed page.
			if (isLastItem == false) {
				sizeBeforePage = list1.size();
				// Search wins over the modes, and filters come last. If no flag is set, the latch
				// still closes and the listener is still detached, but no request is sent.
				if (search_path != null) {
					curPage += 1;
					http("", search_path + "&pageIndex=" + curPage, null);
				} else if (isAllCity) {
					curPage += 1;
					http("", allCity_url + ("0".equals(circleId) ? "" : "&circleID=" + circleId) + "&pageIndex=" + curPage, null);
				} else if (isNear) {
					curPage += 1;
					http("", near_url + ("0".equals(circleId) ? "" : "&circleID=" + circleId) + "&pageIndex=" + curPage, null);
				} else if (isRegion || isRent || isPrice || isType) {
					curPage += 1;
					http("", filter_path + "&pageIndex=" + curPage, null);
				}
				isLastItem = true;
				listView.setOnScrollListener(null);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// Any scroll state change reopens the latch, so the next bottom hit can request a page
		// once the listener is attached again.
		isLastItem = false;
		adapter = new HouseAdapter(this, list1);
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		WeakReference<HouseActivity> wr;

		public MyHandler(HouseActivity context) {
			wr = new WeakReference<HouseActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			isLastItem = false;
			HouseActivity ac = wr.get();
			switch (msg.what) {
			// Keyword search, with the keyword in msg.obj. It clears the list and page count, then
			// queries the current filter URL plus the encoded keyword, falling back to the
			// whole-city URL when no filter was set. search_path keeps that URL so paging stays on
			// the search.
			case 8:
				rlLoding.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				lastItem = 0;
				curPage = 0;
				list1.clear();
				String keywords = (String) msg.obj;
				if (filter_path == null || filter_path.length() <= 0) {
					filter_path = allCity_url;
				}
				search_path = filter_path + "&keyword=" + Uri.encode(keywords);
				http("", search_path, null);
				break;

			case 0:
				// A reply with an id older than the latest request is dropped, so a slow earlier
				// query cannot overwrite a newer one.
				if (msg.arg1 != req_id) {
					break;
				}
				HouseXmlParse.get(new ByteArrayInputStream((byte[]) msg.obj));
				rlLoding.setVisibility(View.GONE);
				if (list1==null||list1.size()<=0) {
					ShowCommon.noData(tv_noData, rlLoding, listView);
				}else 
				if (list1 != null && list1.size() > 0) { 
					ShowCommon.haveData(tv_noData, listView, null);
					// The size test assumes pages of 20 rows: a total that is not a multiple of 20
					// means the last page came back short, so the footer is removed and paging
					// stops. For example, 40 rows keep paging on, while 37 rows end it. An empty
					// result never reaches this point; a page request that adds no rows also ends it.
					boolean lastPage = list1.size() % 20 != 0 || (curPage > 0 && list1.size() <= sizeBeforePage);
					if (lastPage) {
						listView.removeFooterView(footer);
						is_remove = true;
					}else {
						is_remove = false;
					}
					
					// The adapter is rebuilt over the whole list on every page. setSelection then
					// moves back to about five rows before the last row seen when paging began.
					adapter = new HouseAdapter(ac, list1);
					listView.setAdapter(adapter); 
					listView.setSelection(lastItem - 5);
					
					if (lastPage) {
						listView.setOnScrollListener(null);
					} else {
						listView.setOnScrollListener(ac);
					}
				} 
				break;

			// Request failure reported by http(). This message carries no request id, so it is
			// handled whatever query is current; it shows the list again along with a timeout
			// hint.
			case -6:
				rlLoding.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				ShowCommon.timeOutHint(ac);
				if (curPage > 0) {
					curPage -= 1;
					// Attaching calls onScroll at once; the latch stays set until the user scrolls,
					// so the failed page is not asked again right away.
					isLastItem = true;
					listView.setOnScrollListener(ac);
				}
				break;
			}
		}
	}

	/**
	 * Opens the option list for one filter header, and the chosen header gets the only VISIBLE red
	 * line, which onItemClick reads later. Filters chain left to right (region, rent, price,
	 * type): opening one resets the labels of the headers to its right, while those on its left
	 * stay and are folded into the URL.
	 */
	private void getDivideList(String name) {
		tv_noData.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);  
		hideAllRedLine();
		listView0.setVisibility(View.VISIBLE);
		doWhichOne("divide");
		
		if (name.equals("区域")) {
			rlLoding.setVisibility(View.VISIBLE);
			hideRedLine("region");
			if (!tvRent.getText().toString().equals("租售") || 
					!tvPrice.getText().toString().equals("价格") ||
					!tvType.getText().toString().equals("户型") ) {
				tvRent.setText(R.string.house_divide_rent);
				tvPrice.setText(R.string.house_divide_price);
				tvType.setText(R.string.house_divide_type);
			}
			// When the region names are null, the option list gets no adapter.
			if (ArrayData.array_region_name != null) {
				SimpleAdapter adapter = new SimpleAdapter(this,
						ArrayData.array_region_name, -1);
				listView0.setAdapter(adapter);
			} else {
				listView0.setAdapter(null);
			}

		} else if (name.equals("租售")) {
			rlLoding.setVisibility(View.GONE);
			hideRedLine("rent");
			if (!tvPrice.getText().toString().equals("价格") ||
					!tvType.getText().toString().equals("户型") ) {
				tvPrice.setText(R.string.house_divide_price);
				tvType.setText(R.string.house_divide_type);
			}
			SimpleAdapter adapter = new SimpleAdapter(this,
					ArrayData.house_rent, -1);
			listView0.setAdapter(adapter);

		} else if (name.equals("价格")) {
			rlLoding.setVisibility(View.GONE);
			hideRedLine("price");
			if (!tvType.getText().toString().equals("户型") ) {
				tvType.setText(R.string.house_divide_type);
			}
			// The price choices depend on the rent label. listview0_price() and getId() make the
			// same choice, and all three must agree, or a position would index a different array.
			String[] array;
			String c = tvRent.getText().toString();
			if (c.equals("租售") || c.equals("所有信息")) {
				array = ArrayData.house_price_no;
			} else if (c.equals("求租信息") || c.equals("出租信息")) {
				array = ArrayData.house_price_rent;
			} else {
				array = ArrayData.house_price_sale;
			}
			SimpleAdapter adapter = new SimpleAdapter(this, array, -1);
			listView0.setAdapter(adapter);

		} else if (name.equals("户型")) {
			rlLoding.setVisibility(View.GONE);
			hideRedLine("type");
			SimpleAdapter adapter = new SimpleAdapter(this,
					ArrayData.house_type, -1);
			listView0.setAdapter(adapter);
		}
	}
 
	/**
	 * position indexes the same array getDivideList() showed, so each name array and its id array
	 * must stay parallel. Region replaces any earlier filter and starts again from the whole-city
	 * URL.
	 */
	private void listview0_region(int position) {
		String id = ArrayData.array_region_id[position];
		String name = ArrayData.array_region_name[position];
		tvRegion.setText(name);
		filter_path = allCity_url + "&region=" + id;
		http("", filter_path, null);
	}

	private void listview0_rent(int position) {
		String id = ArrayData.house_rent_id[position];
		String rent = ArrayData.house_rent[position];
		tvRent.setText(rent);

		// A region is added only when its label is neither the default nor the all-regions choice;
		// its id is looked up from that label.
		String region = tvRegion.getText().toString();
		if (region.equals("区域") || region.equals("所有地区")) {
			filter_path = allCity_url + "&category=" + id;
		} else {
			filter_path = allCity_url + "&category=" + id + "&region="
					+ getId("region");
		}
		http("", filter_path, null);
	}

	/**
	 * For example, with region at its default and rent set to a renting label, picking a price
	 * gives the whole-city URL plus &price=<id>&category=<rent id>.
	 */
	private void listview0_price(int position) {
		String[] array_id;
		String[] array;
		String c = tvRent.getText().toString();
		if (c.equals("租售") || c.equals("所有信息")) {
			array_id = ArrayData.house_price_no_id;
			array = ArrayData.house_price_no;
		} else if (c.equals("求租信息") || c.equals("出租信息")) {
			array_id = ArrayData.house_price_rent_id;
			array = ArrayData.house_price_rent;
		} else {
			array_id = ArrayData.house_price_sale_id;
			array = ArrayData.house_price_sale;
		}
		String price = array[position];
		String id = array_id[position];
		tvPrice.setText(price);

		String region = tvRegion.getText().toString();
		String rent = tvRent.getText().toString();
		if (region.equals("区域") || region.equals("所有地区")) {
			if (!rent.equals("租售") && !rent.equals("所有信息")) {
				filter_path = allCity_url + "&price=" + id + "&category="
						+ getId("rent");
			} else {
				filter_path = allCity_url + "&price=" + id;
			}
		} else {
			if (!rent.equals("租售") && !rent.equals("所有信息")) {
				filter_path = allCity_url + "&price=" + id + "&category="
						+ getId("rent") + "&region=" + getId("region");
			} else {
				filter_path = allCity_url + "&price=" + id + "&region="
						+ getId("region");
			}
		}
		http("", filter_path, null);
	}

	/**
	 * Adds each earlier filter whose label is not at its default or no-limit value, which gives
	 * eight URL shapes around &housetype=.
	 */
	private void listview0_type(int position) {
		String id = ArrayData.house_type_id[position];
		String type = ArrayData.house_type[position];
		tvType.setText(type);

		String region = tvRegion.getText().toString();
		String rent = tvRent.getText().toString();
		String price = tvPrice.getText().toString();

		if (region.equals("区域") || region.equals("所有地区")) {
			if (!rent.equals("租售") && !rent.equals("所有信息")) {
				if (price.equals("价格") || price.equals("不限")) {
					filter_path = allCity_url + "&housetype=" + id
							+ "&category=" + getId("rent");
				} else {
					filter_path = allCity_url + "&housetype=" + id
							+ "&price=" + getId("price") + "&category="
							+ getId("rent");
				}

			} else {
				if (price.equals("价格") || price.equals("不限")) {
					filter_path = allCity_url + "&housetype=" + id;
				} else {
					filter_path = allCity_url + "&housetype=" + id + "&price="
							+ getId("price");
				}
			}
		} else {
			if (!rent.equals("租售") && !rent.equals("所有信息")) {
				if (price.equals("价格") || price.equals("不限")) {
					filter_path = allCity_url + "&housetype=" + id
							+ "&category=" + getId("rent") + "&region="
							+ getId("region");
				} else {
					filter_path = allCity_url + "&housetype=" + id
							+ "&price=" + getId("price") + "&category="
							+ getId("rent") + "&region=" + getId("region");
				}
			} else {
				if (price.equals("价格") || price.equals("不限")) {
					filter_path = allCity_url + "&housetype=" + id
							+ "&region=" + getId("region");
				} else {
					filter_path = allCity_url + "&housetype=" + id + "&price="
							+ getId("price") + "&region=" + getId("region");
				}
			}
		}

		http("", filter_path, null);
	}

	/**
	 * Maps a header's current label back to its id: region goes through IDUtil.getRegionId, while
	 * rent and price scan the label array. The last match wins, and the result is empty when no
	 * label matches.
	 */
	private String getId(String flag) {
		String id = "";
		if (flag.equals("region")) {
			String region = tvRegion.getText().toString();
			id = IDUtil.getRegionId(region);
		} 
		if (flag.equals("rent")) {
			String rent = tvRent.getText().toString();
			String[] array = ArrayData.house_rent;
			for (int i = 0; i < array.length; i++) {
				if (array[i].equals(rent)) {
					id = ArrayData.house_rent_id[i];
				}
			}
		} 
		if (flag.equals("price")) {
			String[] array_id;
			String[] array;
			String c = tvRent.getText().toString();
			if (c.equals("租售") || c.equals("所有信息")) {
				array_id = ArrayData.house_price_no_id;
				array = ArrayData.house_price_no;
			} else if (c.equals("求租信息") || c.equals("出租信息")) {
				array_id = ArrayData.house_price_rent_id;
				array = ArrayData.house_price_rent;
			} else {
				array_id = ArrayData.house_price_sale_id;
				array = ArrayData.house_price_sale;
			}
			String price = tvPrice.getText().toString();
			for (int i = 0; i < array.length; i++) {
				if (array[i].equals(price)) {
					id = array_id[i];
				}
			}
		}
		return id;
	}

	// 下载网络数据
	private void http(final String flag, final String path,
			final List<NameValuePair> params) {
		// The network request runs off the UI thread; the list parse and all view updates happen in
		// MyHandler.
		final Handler h = handler;
		// Raising req_id here makes this the only reply the handler accepts until the next
		// request.
		final int id = ++req_id;
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				// arg1 carries the request id for the staleness check in case 0.
				msg.arg1 = id;

				try {
					is = MyHttp.getIO(HouseActivity.this, path, params);
					// Only the empty flag parses the response. A message built here has what 0 by
					// default, so a non-empty flag would reach case 0 without the reply bytes.
					if (flag.equals("")) {
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj = IO.bytes(is);
						msg.what = 0;
					}
					h.sendMessage(msg);
				} catch (Exception e) {
					// Any failure, including a read error, is reported as -6.
					h.sendEmptyMessage(-6);
				} finally {
					// The stream is closed whether or not reading succeeded.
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
	 * Sets all four marks to GONE; used when no option list is open.
	 */
	private void hideAllRedLine() {
		ivRedRegion.setVisibility(View.GONE);
		ivRedRent.setVisibility(View.GONE);
		ivRedPrice.setVisibility(View.GONE);
		ivRedType.setVisibility(View.GONE);
	}

	/**
	 * Makes only the given header's mark VISIBLE and the other three INVISIBLE, which keeps their
	 * layout space. An unknown name changes nothing.
	 */
	private void hideRedLine(String which) {
		if (which.equals("region")) {
			ivRedRegion.setVisibility(View.VISIBLE);
			ivRedRent.setVisibility(View.INVISIBLE);
			ivRedPrice.setVisibility(View.INVISIBLE);
			ivRedType.setVisibility(View.INVISIBLE);
		} else if (which.equals("rent")) {
			ivRedRegion.setVisibility(View.INVISIBLE);
			ivRedRent.setVisibility(View.VISIBLE);
			ivRedPrice.setVisibility(View.INVISIBLE);
			ivRedType.setVisibility(View.INVISIBLE);
		} else if (which.equals("price")) {
			ivRedRegion.setVisibility(View.INVISIBLE);
			ivRedRent.setVisibility(View.INVISIBLE);
			ivRedPrice.setVisibility(View.VISIBLE);
			ivRedType.setVisibility(View.INVISIBLE);
		} else if (which.equals("type")) {
			ivRedRegion.setVisibility(View.INVISIBLE);
			ivRedRent.setVisibility(View.INVISIBLE);
			ivRedPrice.setVisibility(View.INVISIBLE);
			ivRedType.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the screen to its loading state and clears every filter mark and label before a
	 * nearby or whole-city query.
	 */
	private void btnSwitch() {
		listView.setVisibility(View.GONE);
		rlLoding.setVisibility(View.VISIBLE);
		tv_noData.setVisibility(View.GONE);
		hideAllRedLine();
		initDivideText();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// handler is static and may already belong to a newer instance. It is emptied and cleared
		// only when its weak reference points at this activity, so only this screen's pending
		// messages are dropped.
		if (handler instanceof MyHandler && ((MyHandler) handler).wr.get() == this) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets the single active mode, or none for "divide", which also hides the bottom bar. The list
	 * modes make sure the paging footer is attached. An unknown name only does the reset at the
	 * end.
	 */
	private void doWhichOne(String which) {
		if (which.equals("all_city")) {
			isAllCity = true;
			isNear = false;
			isRegion = false;
			isRent = false;
			isPrice = false;
			isType = false;
			if (is_first) {
				// The first whole-city switch removes and then re-adds the footer so it is
				// attached once; later switches go through footerControl().
				listView.removeFooterView(footer);
				listView.addFooterView(footer);
				is_first = false;
			}else {
				footerControl();
			}
		} else if (which.equals("near")) {
			isAllCity = false;
			isNear = true;
			isRegion = false;
			isRent = false;
			isPrice = false;
			isType = false;
			footerControl();
		} else if (which.equals("region")) {
			isAllCity = false;
			isNear = false;
			isRegion = true;
			isRent = false;
			isPrice = false;
			isType = false;
			footerControl();
		} else if (which.equals("rent")) {
			isAllCity = false;
			isNear = false;
			isRegion = false;
			isRent = true;
			isPrice = false;
			isType = false;
			footerControl();
		} else if (which.equals("price")) {
			isAllCity = false;
			isNear = false;
			isRegion = false;
			isRent = false;
			isPrice = true;
			isType = false;
			footerControl();
		} else if (which.equals("type")) {
			isAllCity = false;
			isNear = false;
			isRegion = false;
			isRent = false;
			isPrice = false;
			isType = true;
			footerControl();
		}else if(which.equals("divide")){
			rl_bottom.setVisibility(View.GONE);
			isAllCity = false;
			isNear = false;
			isRegion = false;
			isRent = false;
			isPrice = false;
			isType = false;
			listView0.setOnScrollListener(null);
		}

		// Every mode or filter switch resets paging, drops the reply of a request still running and
		// empties list1 and the adapter before the new request starts, so results from different
		// queries never mix.
		lastItem = 0;
		curPage = 0;
		search_path = null;
		req_id++;
		list1.clear(); 
		listView.setAdapter(null);
		tv_noData.setVisibility(View.GONE);
	}
	/**
	 * The filter code treats a header as unset by comparing its label with literal texts, so these
	 * resource texts need to match those literals.
	 */
	private void initDivideText(){
		tvRegion.setText(R.string.house_divide_region);
		tvRent.setText(R.string.house_divide_rent); 
		tvPrice.setText(R.string.house_divide_price);
		tvType.setText(R.string.house_divide_type);
	}
	/**
	 * Shows the bottom bar and keeps exactly one footer. If the footer is still attached, it is
	 * removed first; if a last page removed it, it is simply added back and is_remove is cleared.
	 */
	private void footerControl(){
		rl_bottom.setVisibility(View.VISIBLE);
		
		if (!is_remove) {
			listView.removeFooterView(footer);
			listView.addFooterView(footer);
		}else {
			listView.addFooterView(footer);
			is_remove = false;
		}
	}
}
