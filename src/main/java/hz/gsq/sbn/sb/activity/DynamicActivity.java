/*
 * Shows a paged list of posts in two tabs, fetched over HTTP on a worker thread and shown on the
 * main thread through MyHandler. refresh resets paging, selects the first tab without firing the
 * tab listener, builds filter_path from stored ids and sends the first request only when a bound
 * user id exists. Each request carries an increasing req_id, and the handler ignores replies that
 * are no longer the latest. The handler also takes message 8 with a keyword to search within the
 * current tab, and -1 to rerun refresh.
 */
package hz.gsq.sbn.sb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.my.MyInfoActivity;
import hz.gsq.sbn.sb.adapter.DynamicAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.db.Sp_Cache;
import hz.gsq.sbn.sb.dialog.Dialog_BindHint;
import hz.gsq.sbn.sb.dialog.Dialog_Search;
import hz.gsq.sbn.sb.domain.Dynamic;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.DynamicXmlParse;
import hz.gsq.sbn.sb.service.CacheInsertService;
import hz.gsq.sbn.sb.service.CacheQueryService;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.view.MyListView;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Receives button clicks, tab changes, row taps, and the pull-to-refresh and load-more callbacks
 * of MyListView.
 */
public class DynamicActivity extends Activity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener ,AdapterView.OnItemClickListener ,MyListView.IXListViewListener{
	private RadioButton radio0,radio1;
	private MyListView listview;
	private ImageView ivSearch, ivBack, ivRefresh;
	private Intent intent;
	private TextView tvTitle,tv_noData,tvLocation;
	private String  filter_path;
	/**
	 * radiogroup, list1, handler and instance are static, so they outlive this instance; list1 is
	 * cleared in refresh and on every tab change or reload.
	 */
	public static RadioGroup radiogroup;
	private AlertDialog dialog,dialog_bind_hint;
	public static List<Dynamic> list1 = new ArrayList<Dynamic>();
	public static Handler handler;
	private RelativeLayout rlLoding;
	private boolean is_fresh = false;
	private DynamicAdapter adapter;

	private Button btnMyInfo;
	private static final String tag4 = "tag4",tag0 = "tag0";
	public static DynamicActivity instance;
	private static boolean is_circle_home;
	/**
	 * curPage is the zero-based page sent as pageIndex; req_id is raised on the main thread for
	 * each request, and only a reply whose id equals it is parsed.
	 */
	private int curPage, req_id;
	/**
	 * Set to true when the first tab has no bound user id, and cleared when the screen is left.
	 */
	public static boolean is_dshow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_dynamic);
		refresh();
	}

	private void refresh() {
		curPage = 0;
		initView();
		handler = new MyHandler(this);
		// The stored parameter is read before it is overwritten with tag0, so the value left there
		// decides circle-home mode below.
		String param = Sp_click.getParam(this);
		Sp_click.setParam(this, tag0);
		// Without the listener, checking radio0 does not run onCheckedChanged, which would clear
		// the list and send a second request on top of the one below.
		radiogroup.setOnCheckedChangeListener(null);
		radio0.setChecked(true);
		radiogroup.setOnCheckedChangeListener(this);
		if(list1 != null && list1.size() > 0)
			list1.clear();

		rlLoding.setVisibility(View.VISIBLE);
		if(param.equals("circle_home")){ // 从圈子主页跳转,显示该圈子动态;
			// initView has just reset this to false, so circle-home mode holds only when the
			// parameter was exactly "circle_home".
			is_circle_home = true;
		}
		tvTitle.setText(getString(R.string.dynamic_title_circleinner));
		if(IDUtil.get_must_uid(this) != null && IDUtil.get_must_uid(this).length() > 0){ // 有绑定圈子情况
			Sp_click.setParam(this, tag0);
			// filter_path never stores a page: each request appends "&pageIndex=" plus curPage, so
			// page 0 ends in "&pageIndex=0" and load-more reuses the same base.
			filter_path = PathUtil.dynamic_url + "&city_id="+IDUtil.get_cid(this)+"&user_id=" + IDUtil.get_must_uid(this) + "&menu_index=4" ;
			if(is_circle_home){
				filter_path += "&circleID=" + Sp_data.getCircleId(this);
			}
			http(filter_path + "&pageIndex="  + curPage , null);
		}
		else{
			rlLoding.setVisibility(View.GONE);
			is_dshow = true;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs onCreate again with the new extras, which resets the layout, rebuilds views and the
		// handler, and refetches.
		onCreate(intent.getExtras());
	}

	private void initView() {
		is_circle_home = false;
		is_dshow = false;
		instance = this;
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		ivSearch = (ImageView) findViewById(R.id.hard_ivSearch);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		rlLoding = (RelativeLayout) findViewById(R.id.rl_loading);
		listview = (MyListView) findViewById(R.id.listview);
		tvLocation = (TextView) findViewById(R.id.tvPosition);
		ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
		btnMyInfo = (Button) findViewById(R.id.dynamic_btnMyInfo);
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(this);
		listview.setVisibility(View.GONE);
		listview.setOnItemClickListener(this);
		ivRefresh.setOnClickListener(this);
		btnMyInfo.setOnClickListener(this);
		if(SharedPrefer.getLngLat(this) != null)
			tvLocation.setText(SharedPrefer.getLngLat(this)[3]);
		dialog = Dialog_Search.getDialog(this,"dynamic");
		listview.setRefreshTime(Utils.getSysTime());
		listview.setPullRefreshEnable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			is_dshow = false;
			finish();
			break;
		case R.id.hard_ivSearch:
			dialog.show();
			break;
		case R.id.ivRefresh:
			ShowCommon.freshDeal("dynamic", tvLocation,this);
			break;
		case R.id.dynamic_btnMyInfo:
			if(IDUtil.get_must_uid(this) != null){
				intent = new Intent(this,MyInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent(this,WXEntryActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Row positions are one ahead of list1 indexes, which matches setSelection(1) after a
		// refresh.
		Sp_data.setDynamicId(this, list1.get(position - 1).getId());
		startActivity(intent);
	}

	private void http(final String path , final List<NameValuePair> list) {
		// The id is captured before the thread starts, so a later request raises req_id and makes
		// this reply stale.
		final int id = ++req_id;
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				msg.arg1 = id;
				try {
					is = MyHttp.getIO(DynamicActivity.this, path, list);
					// The reply is parsed into list1 on the main thread, only if still current.
					msg.obj = IO.bytes(is);
					msg.what = 0;
					handler.sendMessage(msg);
				}catch (Exception e) {
					if(MyHttp.isNetConnnection(DynamicActivity.this)){
						handler.sendEmptyMessage(-6);
					}
					else{
						Sp_Cache.set(DynamicActivity.this, "dynamic");
						startService(new Intent(DynamicActivity.this, CacheQueryService.class));
					}
				}finally{
					if(is != null)
						try {
							is.close();
						} catch (IOException e1) {e1.printStackTrace();}
					}
			}
		}.start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A tab change starts again from page 0, detaches the adapter so old rows are not shown
		// while loading, and marks the next reply as a refresh.
		is_fresh = true;
		curPage = 0;
		list1.clear();
		rlLoding.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		tv_noData.setVisibility(View.GONE);
		listview.setAdapter(null);
		switch (checkedId) {
		case R.id.radio0:
			tvTitle.setText(getString(R.string.dynamic_title_circleinner));
			if(IDUtil.get_must_uid(this) != null && IDUtil.get_must_uid(this).length() > 0){
				Sp_click.setParam(this, tag0);
				filter_path = PathUtil.dynamic_url + "&city_id="+IDUtil.get_cid(this)+"&user_id=" + IDUtil.get_must_uid(this) + "&menu_index=4";
				if(is_circle_home){
					filter_path += "&circleID=" + Sp_data.getCircleId(this);
				}
				http(filter_path + "&pageIndex=" + curPage, null);
			}
			else{
				rlLoding.setVisibility(View.GONE);
				is_dshow = true;
			}
			break;
		case R.id.radio1:
			Sp_click.setParam(this, tag4);
			// This tab needs no bound user id; it builds its path from the local end path with
			// menu_index 3, and in circle-home mode filters by circle id and titles the screen
			// with the circle name.
			filter_path = PathUtil.dynamic_url +  IDUtil.getLocal_endPath(this) + "&menu_index=3";
			if(!is_circle_home){
				tvTitle.setText(getString(R.string.dynamic_title_near));
			}else{
				tvTitle.setText(Sp_data.getCircleName(this) + ".动态");
				filter_path += "&circleID=" + Sp_data.getCircleId(this);
			}
			http(filter_path + "&pageIndex=" + curPage, null);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key event is still passed on to the superclass after finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			is_dshow = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		// After 2000 ms the list is emptied and the adapter notified, so the view clears before
		// page 0 is requested again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh = true;
				if(list1 != null && list1.size() > 0){
					list1.clear();
					if(adapter != null)
						adapter.notifyDataSetChanged();
				}
				curPage = 0;
				http(filter_path + "&pageIndex=" + curPage, null);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is raised before the request; a timeout (-6) lowers it again, so the
				// next load-more asks for the same page.
				curPage++;
				http(filter_path + "&pageIndex="  + curPage, null);
			}
		}, 2000);
	}
	
	private void showFreshTime() {   
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());
		// Also stores the time as a one-element array in ArrayData.fresh_time.
		ArrayData.fresh_time = new String[]{Utils.getSysTime()};
	}

	private class MyHandler extends Handler {
		WeakReference<DynamicActivity> wr;

		public MyHandler(DynamicActivity activity) {
			wr = new WeakReference<DynamicActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DynamicActivity activity = wr.get();
			switch (msg.what) {
			case 0:
				// A reply without obj comes from the offline cache, which has filled list1 itself.
				if(msg.obj != null){
					// Stale replies are dropped: if request 3 is still pending when a tab change
					// sends request 4, req_id is 4 and reply 3 is ignored.
					if(msg.arg1 != req_id)
						break;
					DynamicXmlParse.get("dynamic", new ByteArrayInputStream((byte[]) msg.obj));
				}
				rlLoding.setVisibility(View.GONE);
				// When the parser reports no binding, every view is hidden and a hint dialog is
				// shown only to a logged-in user, whose uid is neither null nor "0".
				if(DynamicXmlParse.bind){
					if(list1 != null && list1.size() > 0){
						ShowCommon.haveData(tv_noData, listview, null);
						// Page 0 gets a new adapter and, when online, starts CacheInsertService;
						// later pages only notify the existing adapter.
						if(curPage == 0){
							adapter = new DynamicAdapter(activity, list1);
							listview.setAdapter(adapter);
							if(MyHttp.isNetConnnection(activity)) {
								Sp_Cache.set(activity, "dynamic");
								startService(new Intent(activity, CacheInsertService.class));
							}
						}else{
							adapter.notifyDataSetChanged();
							listview.stopLoadMore();
						}
						if(is_fresh){
							showFreshTime();
							listview.setSelection(1);
							is_fresh = false;
						}
						// The page size is taken as 20: 40 items enable load-more, while 37 show
						// that the last page was short and disable it.
						if(list1.size()%20 == 0)
							listview.setPullLoadEnable(true);
						else
							listview.setPullLoadEnable(false);
						// The refresh and load-more listener is registered only once data has
						// arrived.
						listview.setXListViewListener(activity);
					}else
						ShowCommon.noData(tv_noData,rlLoding,listview);
				}
				else{
					tv_noData.setVisibility(View.GONE);
					rlLoding.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
					if(IDUtil.get_uid(activity) != null && !IDUtil.get_uid(activity).equals("0")){ //已登录账号
						dialog_bind_hint = Dialog_BindHint.getDialog(activity, "你还没有关注或同步相应的圈子");
						dialog_bind_hint.show();
					}
				}
				break;
			case 8:
				if(list1 != null && list1.size() > 0)
					list1.clear();
				curPage = 0;
				rlLoding.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_noData.setVisibility(View.GONE);
				listview.setAdapter(null);
				// A search resets to page 0 and rechecks the tab that matches the stored
				// parameter.
				String keywords = (String) msg.obj;
				String param = Sp_click.getParam(DynamicActivity.this);
				if(param.equals(tag0))
					radio0.setChecked(true);
				if(param.equals(tag4))
					radio1.setChecked(true);
				// Any earlier keyword is cut off with all text after it, so
				// "...&menu_index=4&keyword=a" becomes "...&menu_index=4&keyword=b"; later page
				// requests append pageIndex after the keyword and keep it.
				int k = filter_path.indexOf("&keyword=");
				if(k >= 0)
					filter_path = filter_path.substring(0, k);
				try {
					filter_path += "&keyword="+URLEncoder.encode(keywords, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					filter_path += "&keyword="+keywords;
				}
				// This request has no pageIndex; paging adds one later.
				http(filter_path, null);
				break;
			case -6:
				rlLoding.setVisibility(View.GONE);
				listview.stopRefresh();
				listview.stopLoadMore();
				// Lowering the page undoes the increment made by onLoadMore.
				if(curPage > 0)
					curPage--;
				is_fresh = false;
				ShowCommon.timeOutHint(activity);
				break;
			case -1:
				refresh();
				break;
			}
		}
	}
}
