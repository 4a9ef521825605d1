/*
 * Shows a paged list of either second-hand or pet listings, switchable between a nearby mode, a
 * whole-city mode, four stacked filters (region, category, price, supply) and keyword search. Each
 * query goes through doWhichOne, which resets paging and the shared static list1, and then through
 * http, which fetches on a worker thread and posts the bytes to MyHandler. On the main thread the
 * handler drops replies whose request id is stale, parses the rest, and decides whether the footer
 * and scroll-driven paging stay on. Scrolling to the bottom asks for the next pageIndex of the
 * current base URL.
 */
package hz.gsq.sbn.sb.activity.old;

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
import hz.gsq.sbn.sb.activity.dynamic.SecondpetDetailActivity;
import hz.gsq.sbn.sb.adapter.SecondPetAdapter;
import hz.gsq.sbn.sb.adapter.SimpleAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.Dialog_Search;
import hz.gsq.sbn.sb.domain.SecondPet;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.SecondPetXmlParse;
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

public class SecondPetActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Shared and static. It is cleared by doWhichOne and by the keyword-search message, and the
	 * row-click listener maps list positions into it, so positions and list entries must stay in
	 * step.
	 */
	public static List<SecondPet> list1 = new ArrayList<SecondPet>();
	private ListView listView, listView0;
	private RelativeLayout footer;

	/**
	 * Static and public so that other code can post to it (message 8 carries the search keywords).
	 * onDestroy clears it only when it still belongs to the instance being destroyed.
	 */
	public static Handler handler;
	private AlertDialog dialog;
	private Intent intent;
	/**
	 * Static, so these URLs and the city id outlive an instance and are reused by the next one
	 * until rebuilt.
	 */
	private static String city_id, allCity_url, near_url;
	/**
	 * Last visible row from the latest onScroll; after a reload the handler selects five rows
	 * above it to keep the user near the same place.
	 */
	private int lastItem = 0;
	private SecondPetAdapter adapter;
	/**
	 * Paging latch. It is set once a next-page request fires, so repeated onScroll calls at the
	 * bottom do not send duplicates, and it is cleared by any handler message or scroll-state
	 * change.
	 */
	private boolean isLastItem = false;
	/**
	 * After doWhichOne at most one of these mode flags is true. For "divide" all of them are
	 * false, which leaves onScroll no URL to page.
	 */
	private static boolean isAllCity = false;
	public static boolean isNear = false;
	private static boolean isRegion = false, isCate = false, isPrice = false, isNeed = false;
	/**
	 * Which catalog is shown. onCreate sets exactly one of the two, while onNewIntent clears both
	 * just before it runs onCreate again.
	 */
	private boolean is_second = false, is_pet = false;

	/**
	 * curPage counts pages from 0 for the current query. req_id is the id of the newest request,
	 * and replies carrying any other id are ignored.
	 */
	private int curPage, req_id;
	/**
	 * Row count before the latest page request; the handler uses it to see whether a page added
	 * anything.
	 */
	private int sizeBeforePage;
	/**
	 * Last filter URL built from the picker; keyword search also uses it as its base.
	 */
	private String filter_path;
	/**
	 * Non-null only while a keyword search is active, and doWhichOne sets it back to null.
	 */
	private String search_path;
	private TextView tvRegion, tvCate, tvPrice, tvNeed, tvTitle, tv_noData, tvLocation;
	private ImageView ivBack, ivSearch, ivRedRegion, ivRedCate, ivRedPrice, ivRedNeed, ivRefresh;
	private RelativeLayout rlDivide0, rlDivide1, rlDivide2, rlDivide3, rlLoding;
	private LinearLayout ll_bottom_btn;
	private TextView tvNear, tvAllCity;
	private RelativeLayout rl_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_second_pet);
		initView();
		handler = new MyHandler(this);

		// city_id is refreshed only when a city is stored; otherwise the static keeps the value an
		// earlier instance set.
		if (SharedPrefer.getCity(this) != null) {
			city_id = IDUtil.get_cid(this);
		}

		String param = Sp_click.getParam(this);
		// Any param other than "pet", including null, selects the second-hand catalog.
		if (!"pet".equals(param)) {
			is_second = true;
			tvTitle.setText("附近二手");
			btnSwitch();
			// doWhichOne runs before the URLs are built because it clears the list and bumps
			// req_id, and it needs the footer that initView has already inflated.
			doWhichOne("near");
			allCity_url = PathUtil.second_url + "&city_id=" + city_id;
			near_url = PathUtil.second_url + IDUtil.getLocal_endPath(this);
			dialog = Dialog_Search.getDialog(this, "second");
		}
		if ("pet".equals(param)) {
			is_pet = true;
			tvTitle.setText("附近宠物");
			btnSwitch();
			doWhichOne("near");
			allCity_url = PathUtil.pet_url + "&city_id=" + city_id;
			near_url = PathUtil.pet_url + IDUtil.getLocal_endPath(this);
			dialog = Dialog_Search.getDialog(this, "pet");
		}

		ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_a);
		// Every start loads the nearby first page with no pageIndex, which stands for page 0.
		http("", near_url, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		is_second = false;
		is_pet = false;
		// Passes the new intent's extras in as the saved-state bundle, so views, handler, URLs and
		// the nearby load are all rebuilt on the same instance. Replies still in flight are
		// dropped because doWhichOne raises req_id.
		onCreate(intent.getExtras());
	}

	/**
	 * Binds views and listeners. Listing rows open the detail screen, while rows of listView0, the
	 * filter-choice list, go to this activity's onItemClick.
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		ivSearch = (ImageView) findViewById(R.id.hard_ivSearch);
		rlDivide0 = (RelativeLayout) findViewById(R.id.hard_divide_rl0);
		rlDivide1 = (RelativeLayout) findViewById(R.id.hard_divide_rl1);
		rlDivide2 = (RelativeLayout) findViewById(R.id.hard_divide_rl2);
		rlDivide3 = (RelativeLayout) findViewById(R.id.hard_divide_rl3);
		tvRegion = (TextView) findViewById(R.id.hard_divide_tv0);
		tvCate = (TextView) findViewById(R.id.hard_divide_tv1);
		tvPrice = (TextView) findViewById(R.id.hard_divide_tv2);
		tvNeed = (TextView) findViewById(R.id.hard_divide_tv3);

		ivRedRegion = (ImageView) findViewById(R.id.hard_redline0);
		ivRedCate = (ImageView) findViewById(R.id.hard_redline1);
		ivRedPrice = (ImageView) findViewById(R.id.hard_redline2);
		ivRedNeed = (ImageView) findViewById(R.id.hard_redline3);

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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= list1.size()) // the "next page" footer
					return;
				intent = new Intent(SecondPetActivity.this, SecondpetDetailActivity.class);
				// Brings an existing detail screen to the front instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The detail screen gets the chosen item id through Sp_data, not through intent
				// extras.
				Sp_data.setDynamicId(SecondPetActivity.this, list1.get(position).getId());
				startActivity(intent);
			}
		});
		listView0.setOnItemClickListener(this);
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		rlDivide0.setOnClickListener(this);
		rlDivide1.setOnClickListener(this);
		rlDivide2.setOnClickListener(this);
		rlDivide3.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		tvNear.setOnClickListener(this);
		tvAllCity.setOnClickListener(this);

		initDivideText();
		if (SharedPrefer.getLngLat(this) != null) {
			// Shows the element at index 3 of the stored array as the location text.
			tvLocation.setText(SharedPrefer.getLngLat(this)[3]);
		}

		// Inflated once and then attached or detached by doWhichOne, footerControl and the
		// handler. It must exist before the first doWhichOne call in onCreate.
		footer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_main_nextpage, null);

	}

	@Override
	public void onClick(View v) {
		// The four tab ids open the filter picker, search shows the dialog built in onCreate, and
		// the near and all-city buttons switch mode and reload page 0.
		switch (v.getId()) {
		case R.id.hard_divide_rl0:
			getDivideList("区域");
			break;
		case R.id.hard_divide_rl1:
			getDivideList("类别");
			break;
		case R.id.hard_divide_rl2:
			getDivideList("价格");
			break;
		case R.id.hard_divide_rl3:
			getDivideList("供需");
			break;
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_ivSearch:
			dialog.show();
			break;
		case R.id.ivRefresh:
			ShowCommon.freshDeal("second_pet", tvLocation, this);
			break;
		case R.id.tvNear:
			doWhichOne("near");

			if (is_second) {
				tvTitle.setText("附近二手");
			}
			if (is_pet) {
				tvTitle.setText("附近宠物");
			}

			btnSwitch();
			if (is_second) {
				// The near URL is rebuilt on each switch so that a location changed by refresh is
				// picked up.
				near_url = PathUtil.second_url + IDUtil.getLocal_endPath(this);
			}
			if (is_pet) {
				near_url = PathUtil.pet_url + IDUtil.getLocal_endPath(this);
			}
			ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_a);
			http("", near_url, null);
			break;
		case R.id.tvAllCity:
			doWhichOne("all_city");
			btnSwitch();
			if (is_second) {
				tvTitle.setText("全城二手");
				// Rebuilt with the current static city_id, which region and other filters then
				// extend.
				allCity_url = PathUtil.second_url + "&city_id=" + city_id;
			}
			if (is_pet) {
				tvTitle.setText("全城宠物");
				allCity_url = PathUtil.pet_url + "&city_id=" + city_id;
			}

			ll_bottom_btn.setBackgroundResource(R.drawable.two_btn_b);
			http("", allCity_url, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Handles a pick in the filter list. The one visible red line, set by getDivideList, tells
		// which filter was opened. Each branch resets paging through doWhichOne before it builds
		// and sends the filter URL.
		listView.setVisibility(View.GONE);
		listView0.setVisibility(View.GONE);
		rlLoding.setVisibility(View.VISIBLE);
		tv_noData.setVisibility(View.GONE);

		if (ivRedRegion.getVisibility() == View.VISIBLE) {
			doWhichOne("region");
			listview0_region(position);
			return;
		}
		if (ivRedCate.getVisibility() == View.VISIBLE) {
			doWhichOne("cate");
			listview0_cate(position);
			return;
		}
		if (ivRedPrice.getVisibility() == View.VISIBLE) {
			doWhichOne("price");
			listview0_price(position);
			return;
		}
		if (ivRedNeed.getVisibility() == View.VISIBLE) {
			doWhichOne("need");
			listview0_need(position);
			return;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recorded on every call so the handler can restore the position after the reply.
		lastItem = listView.getLastVisiblePosition();
		// Fires when the last visible row is the last adapter row, footer included. Example: with
		// 20 rows plus the footer (total 21), first 13 and visible 8 give 21 and trigger a load,
		// while first 0 gives 8 and does not.
		if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (isLastItem == false)) {
			// A keyword search pages its own URL. Otherwise the mode decides which base URL gets
			// the next pageIndex. In divide mode no flag is set, so only the latch is applied.
			sizeBeforePage = list1.size();
			if (search_path != null) {
				curPage++;
				http("", search_path + "&pageIndex=" + curPage, null);
			} else if (isAllCity) {
				curPage++;
				http("", allCity_url + "&pageIndex=" + curPage, null);
			} else if (isNear) {
				curPage++;
				http("", near_url + "&pageIndex=" + curPage, null);
			} else if (isRegion || isCate || isPrice || isNeed) {
				curPage++;
				http("", filter_path + "&pageIndex=" + curPage, null);
			}
			isLastItem = true;
			// Detaching stops further callbacks until the handler reattaches the listener, which
			// it does only when more pages remain.
			listView.setOnScrollListener(null);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll-state change re-arms the latch, so a later bottom reach can request again.
		isLastItem = false;
		adapter = new SecondPetAdapter(this, list1);
	}

	/**
	 * Used by the near and all-city buttons: shows the loading view and clears filter highlights
	 * and labels, so a fresh list never shows stale filter choices.
	 */
	private void btnSwitch() {
		listView.setVisibility(View.GONE);
		rlLoding.setVisibility(View.VISIBLE);
		tv_noData.setVisibility(View.GONE);
		hideAllRedLine();
		initDivideText();
	}

	private void hideAllRedLine() {
		ivRedRegion.setVisibility(View.GONE);
		ivRedCate.setVisibility(View.GONE);
		ivRedPrice.setVisibility(View.GONE);
		ivRedNeed.setVisibility(View.GONE);
	}

	/**
	 * Opens the picker for one tab. Each tab resets the labels of the tabs to its right but keeps
	 * those to its left, because the filter builders read the earlier labels. Choosing category,
	 * for example, resets price and supply but keeps region.
	 */
	private void getDivideList(String divide) {
		tv_noData.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		hideAllRedLine();
		listView0.setVisibility(View.VISIBLE);
		doWhichOne("divide");

		if (divide.equals("区域")) {
			rlLoding.setVisibility(View.VISIBLE);
			hideRedLine("region");

			if (!tvCate.getText().toString().equals("类别") || !tvPrice.getText().toString().equals("价格")
					|| !tvNeed.getText().toString().equals("供需")) {
				tvCate.setText(R.string.second_divide_cate);
				tvPrice.setText(R.string.second_divide_price);
				tvNeed.setText(R.string.second_divide_need);
			}

			// The region names may be absent, in which case the picker shows an empty list.
			if (ArrayData.array_region_name != null) {
				SimpleAdapter adapter = new SimpleAdapter(this, ArrayData.array_region_name, -1);
				listView0.setAdapter(adapter);
			} else {
				listView0.setAdapter(null);
			}
			return;
		}
		if (divide.equals("类别")) {
			rlLoding.setVisibility(View.GONE);
			hideRedLine("cate");

			if (!tvPrice.getText().toString().equals("价格") || !tvNeed.getText().toString().equals("供需")) {
				tvPrice.setText(R.string.second_divide_price);
				tvNeed.setText(R.string.second_divide_need);
			}

			String[] cate_array = null;
			if (is_second) {
				cate_array = ArrayData.second_cate_name;
			}
			if (is_pet) {
				cate_array = ArrayData.pet_cate_name;
			}
			SimpleAdapter adapter = new SimpleAdapter(this, cate_array, -1);
			listView0.setAdapter(adapter);
			return;
		}
		if (divide.equals("价格")) {
			rlLoding.setVisibility(View.GONE);
			hideRedLine("price");

			if (!tvNeed.getText().toString().equals("供需")) {
				tvNeed.setText(R.string.second_divide_need);
			}

			String[] price_array = ArrayData.second_pet_price_name;
			SimpleAdapter adapter = new SimpleAdapter(this, price_array, -1);
			listView0.setAdapter(adapter);
			return;
		}
		if (divide.equals("供需")) {
			rlLoding.setVisibility(View.GONE);
			hideRedLine("need");

			String[] need_array = ArrayData.second_pet_need_name;
			SimpleAdapter adapter = new SimpleAdapter(this, need_array, -1);
			listView0.setAdapter(adapter);

			return;
		}
	}

	private void listview0_region(int position) {
		// Name and id arrays are parallel, so the same position gives the matching pair.
		String areaId = ArrayData.array_region_id[position];
		String areaName = ArrayData.array_region_name[position];

		tvRegion.setText(areaName);
		// A region filter always builds on the whole-city URL and drops any earlier category,
		// price or supply choice.
		filter_path = allCity_url + "&region=" + areaId;
		http("", filter_path, null);
	}

	private void listview0_cate(int position) {
		String cateId = "", cateName = "";
		if (is_second) {
			cateId = ArrayData.second_cate_id[position];
			cateName = ArrayData.second_cate_name[position];
		}
		if (is_pet) {
			cateId = ArrayData.pet_cate_id[position];
			cateName = ArrayData.pet_cate_name[position];
		}
		tvCate.setText(cateName);

		String regionText = tvRegion.getText().toString();
		// The default label and the all-regions label both mean no region, so in that case the
		// region parameter is left out.
		if (!regionText.equals("区域") && !regionText.equals("所有地区")) {
			filter_path = allCity_url + "&category=" + cateId + "&region=" + getId("region");
		} else {
			filter_path = allCity_url + "&category=" + cateId;
		}
		http("", filter_path, null);
	}

	private void listview0_price(int position) {
		String priceId = ArrayData.second_pet_price_id[position];
		String priceName = ArrayData.second_pet_price_name[position];
		tvPrice.setText(priceName);

		String regionText = tvRegion.getText().toString();
		String cateText = tvCate.getText().toString();
		// Covers the four combinations of region and category. Example: with a region picked and
		// category still at its default, the result is allCity_url + "&price=" + priceId +
		// "&region=" + the region's id.
		if (regionText.equals("区域") || regionText.equals("所有地区")) {
			if (cateText.equals("类别") || cateText.equals("全部")) {
				filter_path = allCity_url + "&price=" + priceId;
			} else {
				filter_path = allCity_url + "&price=" + priceId + "&category=" + getId("cate");
			}
		} else {
			if (cateText.equals("类别") || cateText.equals("全部")) {
				filter_path = allCity_url + "&price=" + priceId + "&region=" + getId("region");
			} else {
				filter_path = allCity_url + "&price=" + priceId + "&category=" + getId("cate") + "&region=" + getId("region");
			}
		}
		http("", filter_path, null);
	}

	private void listview0_need(int position) {
		String needId = ArrayData.second_pet_need_id[position];
		String needName = ArrayData.second_pet_need_name[position];
		tvNeed.setText(needName);

		String regionText = tvRegion.getText().toString();
		String cateText = tvCate.getText().toString();
		String priceText = tvPrice.getText().toString();
		// Covers eight combinations of region, category and price. The default price label and the
		// unlimited label both count as no price filter.
		if (regionText.equals("区域") || regionText.equals("所有地区")) {
			if (cateText.equals("类别") || cateText.equals("全部")) {
				if (priceText.equals("价格") || priceText.equals("不限")) {
					filter_path = allCity_url + "&supply=" + needId;
				} else {
					filter_path = allCity_url + "&supply=" + needId + "&price=" + getId("price");
				}
			} else {
				if (priceText.equals("价格") || priceText.equals("不限")) {
					filter_path = allCity_url + "&supply=" + needId + "&category=" + getId("cate");
				} else {
					filter_path = allCity_url + "&supply=" + needId + "&price=" + getId("price") + "&category=" + getId("cate");
				}
			}
		} else {
			if (cateText.equals("类别") || cateText.equals("全部")) {
				if (priceText.equals("价格") || priceText.equals("不限")) {
					filter_path = allCity_url + "&supply=" + needId + "&region=" + getId("region");
				} else {
					filter_path = allCity_url + "&supply=" + needId + "&price=" + getId("price") + "&region=" + getId("region");
				}
			} else {
				if (priceText.equals("价格") || priceText.equals("不限")) {
					filter_path = allCity_url + "&supply=" + needId + "&category=" + getId("cate") + "&region=" + getId("region");
				} else {
					filter_path = allCity_url + "&supply=" + needId + "&price=" + getId("price") + "&category=" + getId("cate")
							+ "&region=" + getId("region");
				}
			}
		}
		http("", filter_path, null);
	}

	/**
	 * Maps a tab's displayed label back to its id. Category and price scan the name array and take
	 * the id at the same index, with the last match winning. The result is "" when nothing
	 * matches, and region is resolved by IDUtil.
	 */
	private String getId(String flag) {
		String id = "";
		if (flag.equals("region")) {
			String regionText = tvRegion.getText().toString();
			id = IDUtil.getRegionId(regionText);
		}
		if (flag.equals("cate")) {
			String cateText = tvCate.getText().toString();
			if (is_second) {
				String[] cate_array = ArrayData.second_cate_name;
				for (int i = 0; i < cate_array.length; i++) {
					if (cate_array[i].equals(cateText)) {
						id = ArrayData.second_cate_id[i];
					}
				}
			}
			if (is_pet) {
				String[] cate_array = ArrayData.pet_cate_name;
				for (int i = 0; i < cate_array.length; i++) {
					if (cate_array[i].equals(cateText)) {
						id = ArrayData.pet_cate_id[i];
					}
				}
			}
		}
		if (flag.equals("price")) {
			String priceText = tvPrice.getText().toString();
			String[] price_array = ArrayData.second_pet_price_name;
			for (int i = 0; i < price_array.length; i++) {
				if (price_array[i].equals(priceText)) {
					id = ArrayData.second_pet_price_id[i];
				}
			}
		}
		return id;
	}

	private void http(final String flag, final String path, final List<NameValuePair> list) {
		// Raises req_id and captures it before the thread starts, so the handler can compare the
		// reply against the newest request. Every caller in this class passes an empty flag.
		final int id = ++req_id;
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				msg.arg1 = id;
				try {
					is = MyHttp.getIO(SecondPetActivity.this, path, list);
					if (flag.equals("")) {
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj = IO.bytes(is);
						msg.what = 0;
					}
					// Reading the static handler once into a local avoids a race with onDestroy
					// setting it to null between the check and the send.
					Handler h = handler;
					if (h != null)
						h.sendMessage(msg);
				} catch (Exception e) {
					// Any failure, whether connect, read or other, is reported as message -6,
					// which carries no request id.
					Handler h = handler;
					if (h != null)
						h.sendEmptyMessage(-6);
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

	// Shows the red line under the chosen filter tab and hides the others
	private void hideRedLine(String which) {
		if (which.equals("region")) {
			ivRedRegion.setVisibility(View.VISIBLE);
			ivRedCate.setVisibility(View.INVISIBLE);
			ivRedPrice.setVisibility(View.INVISIBLE);
			ivRedNeed.setVisibility(View.INVISIBLE);
		} else if (which.equals("cate")) {
			ivRedRegion.setVisibility(View.INVISIBLE);
			ivRedCate.setVisibility(View.VISIBLE);
			ivRedPrice.setVisibility(View.INVISIBLE);
			ivRedNeed.setVisibility(View.INVISIBLE);
		} else if (which.equals("price")) {
			ivRedRegion.setVisibility(View.INVISIBLE);
			ivRedCate.setVisibility(View.INVISIBLE);
			ivRedPrice.setVisibility(View.VISIBLE);
			ivRedNeed.setVisibility(View.INVISIBLE);
		} else if (which.equals("need")) {
			ivRedRegion.setVisibility(View.INVISIBLE);
			ivRedCate.setVisibility(View.INVISIBLE);
			ivRedPrice.setVisibility(View.INVISIBLE);
			ivRedNeed.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created in onCreate on the main thread, so its messages run on the main looper. The weak
	 * reference supplies the context for the adapter and the scroll listener.
	 */
	private class MyHandler extends Handler {
		WeakReference<SecondPetActivity> wr;

		public MyHandler(SecondPetActivity activity) {
			wr = new WeakReference<SecondPetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message re-arms the paging latch.
			isLastItem = false;
			SecondPetActivity activity = wr.get();

			switch (msg.what) {
			case 0:
				// Drops stale replies. Example: the user switches from near to all-city while a
				// near page loads. doWhichOne and http have raised req_id, so the near reply's
				// lower id is ignored.
				if (msg.arg1 != req_id) {
					break;
				}
				SecondPetXmlParse.get(new ByteArrayInputStream((byte[]) msg.obj));
				rlLoding.setVisibility(View.GONE);

				if (list1 != null && list1.size() > 0) {
					ShowCommon.haveData(tv_noData, listView, null);

					// A page holds 20 rows. A size that is not a multiple of 20 means the last
					// page has arrived, so the footer is dropped and scrolling no longer loads
					// more. For example, 40 rows keeps paging, while 37 stops it. A page request
					// that adds no rows also ends paging.
					boolean lastPage = list1.size() % 20 != 0 || (curPage > 0 && list1.size() <= sizeBeforePage);
					if (lastPage) {
						// is_remove records that the footer was taken off, so footerControl adds
						// it back without removing it first.
						listView.removeFooterView(footer);
						is_remove = true;
					} else {
						is_remove = false;
					}

					adapter = new SecondPetAdapter(activity, list1);
					listView.setAdapter(adapter);
					listView.setSelection(lastItem - 5);

					if (lastPage) {
						listView.setOnScrollListener(null);
					} else {
						// Reattaching the activity as scroll listener turns bottom-of-list paging
						// back on.
						listView.setOnScrollListener(activity);
					}
				} else {
					// An empty result shows the no-data view in place of the list.
					ShowCommon.noData(tv_noData, rlLoding, listView);
				}
				break;
			case -6:
				rlLoding.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				if (curPage > 0) {
					// Rolls the counter back so that the next trigger asks for the same page
					// again. Example: page 2 fails, curPage drops to 1, and the next scroll
					// requests page 2.
					curPage--;
					// Attaching calls onScroll at once; the latch stays set until the user scrolls,
					// so the failed page is not asked again right away.
					isLastItem = true;
					listView.setOnScrollListener(activity);
				}
				break;
			case 8:
				// Keyword search. obj must be the keyword String. Paging is reset here rather than
				// through doWhichOne, and the http call raises req_id so older replies are
				// dropped.
				rlLoding.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				lastItem = 0;
				curPage = 0;
				list1.clear();

				String keywords = (String) msg.obj;
				// Without a filter the search is based on the whole-city URL. The keywords are
				// URI-encoded before being appended.
				if (filter_path == null || filter_path.length() <= 0) {
					filter_path = allCity_url;
				}
				search_path = filter_path + "&keyword=" + Uri.encode(keywords);
				http("", search_path, null);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * is_remove is true while the handler has detached the footer at the last page. is_first is
	 * true until the first whole-city switch.
	 */
	boolean is_remove = false;
	boolean is_first = true;

	/**
	 * Switches the mode and resets paging: position, page counter, the shared list and the
	 * adapter, and drops the reply of a request still running. Every new query therefore starts
	 * at page 0 with no old rows.
	 */
	private void doWhichOne(String which) {
		if (which.equals("all_city")) {
			isAllCity = true;
			isNear = false;
			isRegion = false;
			isCate = false;
			isPrice = false;
			isNeed = false;

			// The first whole-city switch removes the footer and then adds it, without touching
			// is_remove; later switches go through footerControl.
			if (is_first) {
				listView.removeFooterView(footer);
				listView.addFooterView(footer);
				is_first = false;
			} else {
				footerControl();
			}

		} else if (which.equals("near")) {
			isAllCity = false;
			isNear = true;
			isRegion = false;
			isCate = false;
			isPrice = false;
			isNeed = false;

			footerControl();

		} else if (which.equals("region")) {
			isAllCity = false;
			isNear = false;
			isRegion = true;
			isCate = false;
			isPrice = false;
			isNeed = false;

			footerControl();

		} else if (which.equals("cate")) {
			isAllCity = false;
			isNear = false;
			isRegion = false;
			isCate = true;
			isPrice = false;
			isNeed = false;

			footerControl();

		} else if (which.equals("price")) {
			isAllCity = false;
			isNear = false;
			isRegion = false;
			isCate = false;
			isPrice = true;
			isNeed = false;

			footerControl();

		} else if (which.equals("need")) {
			isAllCity = false;
			isNear = false;
			isRegion = false;
			isCate = false;
			isPrice = false;
			isNeed = true;

			footerControl();

		} else if (which.equals("divide")) {
			// The near and whole-city bar is hidden while the picker is open; footerControl shows
			// it again on the next mode switch.
			rl_bottom.setVisibility(View.GONE);

			isAllCity = false;
			isNear = false;
			isRegion = false;
			isCate = false;
			isPrice = false;
			isNeed = false;

			listView0.setOnScrollListener(null);
		}

		lastItem = 0;
		curPage = 0;
		search_path = null;
		req_id++;
		list1.clear();

		// Detaching the adapter before or with clearing list1 keeps the old adapter from showing a
		// list that has just been emptied.
		listView.setAdapter(null);
		tv_noData.setVisibility(View.GONE);
	}

	private void initDivideText() {
		tvRegion.setText(R.string.second_divide_region);
		tvCate.setText(R.string.second_divide_cate);
		tvPrice.setText(R.string.second_divide_price);
		tvNeed.setText(R.string.second_divide_need);
	}

	/**
	 * Ensures exactly one footer is attached. When the footer may still be attached, it is removed
	 * and then added; when the handler already removed it, it is only added.
	 */
	private void footerControl() {
		rl_bottom.setVisibility(View.VISIBLE);

		if (!is_remove) {
			listView.removeFooterView(footer);
			listView.addFooterView(footer);
		} else {
			listView.addFooterView(footer);
			is_remove = false;
		}

	}

	@Override
	protected void onDestroy() {
		// Because handler is static, a newer instance may own it; only the owning instance drops
		// pending messages and clears it, after which worker threads skip sending.
		if (handler instanceof MyHandler && ((MyHandler) handler).wr.get() == this) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
