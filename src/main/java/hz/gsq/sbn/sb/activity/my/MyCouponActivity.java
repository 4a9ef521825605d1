/*
 * Lists the user's coupons in pages, with pull to refresh and load more. In the submit_cart mode,
 * a tap picks one coupon for the cart. onCreate reads the mode before init, which uses it to
 * choose the title and to build get_url, either from uid alone or with store_id and min_amount
 * added. Each request runs on a worker thread and sends MyHandler what 0 with the parsed page, or
 * -6 on failure. The handler replaces list for page 0 and appends later pages, then decides
 * whether more can load. onRefresh and onLoadMore wait two seconds, change pageIndex and send the
 * next request.
 */
package hz.gsq.sbn.sb.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.SubmitCartActivity;
import hz.gsq.sbn.sb.adapter.d.MyCouponAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.domain.d.Local;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.MyCouponXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.view.MyListView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MyCouponActivity extends Activity implements View.OnClickListener,MyListView.IXListViewListener,AdapterView.OnItemClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	private TextView tv_noData;
	private MyListView listview;
	
	private Handler handler;// 声明Handler
	
	private List<Local> list;// 优惠券列表
	
	private String init_url = PathUtil.my_coupon_url;// 实力显示初始化地址
	
	/**
	 * Set by onRefresh; the handler clears it after stopping the refresh header and updating the
	 * time, or when the request fails.
	 */
	private boolean is_fresh = false;
	private String get_url;
	/**
	 * Page number sent with each request: 0 means the result replaces list, above 0 means it is
	 * appended.
	 */
	private int pageIndex;
	
	/**
	 * True only when the page was opened with flag "submit_cart"; it decides the title, the extra
	 * URL parameters and whether taps select a coupon.
	 */
	private boolean is_this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_coupon);
		
		if(getIntent().getStringExtra("flag") != null && 
				getIntent().getStringExtra("flag").equals("submit_cart")){
			is_this = true;
		}else{
			is_this = false;
		}
		
		// init reads is_this, so it must run after the mode is set.
		init();
		handler = new MyHandler(this);
		
		// The first request sends pageIndex 0, the int default. Refresh resets it to 0 and load
		// more adds 1.
		http("",get_url + "&pageIndex=" + pageIndex,Utils.getCheckCodeL());// 访问网络 组合
	}
	
	private void init() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		listview = (MyListView) findViewById(R.id.listview);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		
		if(!is_this){
			tvTitle.setText(getString(R.string.my_coupon_title));
			get_url = init_url + "&uid=" + IDUtil.get_must_uid(this);
		}else{
			tvTitle.setText(getString(R.string.my_coupon_title_this));
			String store_id = getIntent().getStringExtra("store_id");
			String min_amount = getIntent().getStringExtra("min_amount");
			get_url = init_url + "&uid=" + IDUtil.get_must_uid(this) + "&store_id="+store_id+"&min_amount="+min_amount;
			
			// Only in this mode do rows respond to taps.
			listview.setOnItemClickListener(this);
		}
		
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		
		listview.setRefreshTime(Utils.getSysTime());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			//返回
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a coupon row and is ignored; the other positions are shifted by one to
		// index list, so position 1 is list entry 0.
		if(position != 0){
			String coupon_sn = list.get(position-1).getCoupon_sn();
			String coupon_value = list.get(position-1).getCoupon_value();
			
			Message msg = new Message();
			// The coupon number and value go as a two-element array with what 3 to
			// SubmitCartActivity.handler, and then the page closes.
			msg.obj = new String[]{coupon_sn,coupon_value};
			msg.what = 3;
			SubmitCartActivity.handler.sendMessage(msg);
			finish();
		}
	}
	
	/**
	 * 访问网络
	 * @param path 网络接口
	 * @param params 入参
	 */
	private void http(final String flag, final String path, final List<NameValuePair> params) {
		new Thread() {
			public void run() {
				InputStream is = null;
				try {
					Message msg = new Message();
					is = MyHttp.getIO(MyCouponActivity.this, path, params);
			
					if(flag.equals("")){
						List<Local> data = MyCouponXmlParse.get(is);
						// A null parse result is reported as -6, like a failed request.
						if(data == null){
							handler.sendEmptyMessage(-6);
							return;
						}
						msg.what = 0;
						msg.obj = data;
					}
					
					handler.sendMessage(msg);
				} catch (Exception e) {
					// 加载数据失败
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
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.KEYCODE_BACK == keyCode) {
			finish();// 结束当前页面
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handler更新UI
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		WeakReference<MyCouponActivity> wr;

		public MyHandler(MyCouponActivity activity) {
			wr = new WeakReference<MyCouponActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			MyCouponActivity activity = wr.get();

			switch (msg.what) {
			case 0:
				pb.setVisibility(View.GONE);
				listview.stopLoadMore();
				List<Local> data = (List<Local>) msg.obj;
				// A later page is appended to a copy of the current list; page 0, or a missing
				// current list, replaces it, so a null page 0 leaves list null and shows the
				// no-data text.
				if(pageIndex > 0 && list != null && data != null){
					List<Local> all = new ArrayList<Local>(list);
					all.addAll(data);
					list = all;
				}else{
					list = data;
				}
				
				if(list != null && list.size() > 0 ){
					listview.setAdapter(new MyCouponAdapter(activity,list));
					if(is_fresh){
						showFreshTime();
						listview.setSelection(1);
						is_fresh = false;
					}
					
					listview.setPullRefreshEnable(true);// 刷新使能
					// Load more stays on only while the total is a multiple of 20: 40 coupons keep
					// it on, 35 turn it off.
					if(list.size() % 20 != 0){
						listview.setPullLoadEnable(false);// 加载使能
					}else{
						listview.setPullLoadEnable(true);// 加载使能
					}
					
					listview.setXListViewListener(activity);
				}else{
					if(is_fresh){
						showFreshTime();
						is_fresh = false;
					}
					//暂无信息
					tv_noData.setVisibility(View.VISIBLE);
				}
				
				break;
			case -6:
				//加载数据失败
				pb.setVisibility(View.GONE);
				listview.stopRefresh();
				listview.stopLoadMore();
				is_fresh = false;
				// The failed page is rolled back, so the next load more asks for it again: a
				// failure at page 2 leaves pageIndex at 1, and the next load more requests page 2.
				if(pageIndex > 0){
					pageIndex--;
				}
				ShowCommon.timeOutHint(activity);
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// After a two-second delay on the main thread, it returns to page 0 and marks a refresh,
		// so the handler replaces the list and stops the refresh header.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh = true;
				pageIndex = 0;
				http("",get_url + "&pageIndex=" + pageIndex,Utils.getCheckCodeL());// 访问网络
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number is raised before the request; the -6 branch lowers it again on
				// failure.
				pageIndex++;
				http("",get_url + "&pageIndex=" + pageIndex,Utils.getCheckCodeL());// 访问网络
			}
		}, 2000);
	}
	
	private void showFreshTime() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Utils.getSysTime());

		// Also records the refresh time in the shared ArrayData.fresh_time.
		ArrayData.fresh_time = new String[] { Utils.getSysTime() };
	}
	
}
