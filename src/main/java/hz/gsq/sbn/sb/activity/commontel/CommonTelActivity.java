/*
 * Shows a paged, filterable list of common phone numbers fetched over HTTP. Setup reads a stored
 * click parameter. In circle_home mode it requests at once for the stored circle id; otherwise it
 * checks a category radio button, whose change listener builds the query and sends the request.
 * Each request runs on a worker thread, tags its message with a rising request id and posts the
 * raw bytes to a static handler. On the main thread the handler drops stale replies, calls the
 * parser, then binds or refreshes the adapter over the shared static list. Pull-to-refresh,
 * load-more and the search dialog all change get_url or pageIndex and reuse that same request
 * path.
 */
package hz.gsq.sbn.sb.activity.commontel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.d.CommonTelAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.Dialog_Search;
import hz.gsq.sbn.sb.domain.d.CommonTel;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.CommonTelXmlParse;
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

public class CommonTelActivity extends Activity implements View.OnClickListener,MyListView.IXListViewListener,RadioGroup.OnCheckedChangeListener{
	private ImageView ivBack, ivSearch;
	private RelativeLayout pb;
	private TextView tvTitle, tv_noData,tvHintMsg;
	/**
	 * Public and static, so code outside this class can reach it; init replaces it with a new
	 * empty list on every setup.
	 */
	public static List<CommonTel>list;
	/**
	 * get_url holds the full query without paging; each request appends "&pageIndex=N" to it.
	 */
	private String init_url=PathUtil.common_tel_url,tel_type,get_url,xiaoqu_id,city_id;
	private MyListView listview;
	private RadioGroup radiogroup;
	private RadioButton radio2,radio3,radio4,radio5,radio6,radio7,radio8,radio9,radio10,radio11,radio12;
	Intent intent;
	/**
	 * cur is the index into r of the tab to preselect, or -1 for none; req_id counts requests so
	 * that only the newest reply is shown.
	 */
	private int pageIndex,cur,req_id;
	/**
	 * Set when the list reloads from the start; the next successful reply updates the refresh
	 * time, scrolls, and clears it.
	 */
	private boolean is_fresh=false;
	private RelativeLayout rlAdd;
	private AlertDialog dialog;
	private CommonTelAdapter adapter;
	private RadioButton []r;
	/**
	 * Static so the worker threads can post to it; each onCreate replaces it with a handler bound
	 * to the current instance.
	 */
	public static Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_tel);
		init();
		handler=new MyHandler(this);
		// In circle_home mode no tab is preselected, so the first request is sent here, filtered
		// only by the stored circle id.
		if(Sp_click.getParam(this)!=null&&Sp_click.getParam(this).equals("circle_home")){
			tel_type="";
			xiaoqu_id=Sp_data.getCircleId(this);
			get_url=init_url+"&tel_type="+tel_type+"&city_id="+city_id+"&xiaoqu_id="+xiaoqu_id;
			String url=get_url+"&pageIndex="+pageIndex;
			http("", url, null);
		}
		// Checking a button fires onCheckedChanged, which sends the first request, e.g. cur 0
		// checks radio2 and so sets tel_type to 便民.
		if(cur!=-1){
			r[cur].setChecked(true);
		}
	}
	@Override
	protected void onNewIntent(Intent intent){
	    super.onNewIntent(intent);
	    // Reruns the whole setup, so a new intent resets paging, filters and the list, then
	    // reloads.
	    onCreate(intent.getExtras());
	} 
	private void init() {
		pageIndex=0;
		tel_type="";
		city_id=xiaoqu_id="";
		cur=-1;
		list=new ArrayList<CommonTel>();
		ivBack=(ImageView) findViewById(R.id.hard_ivBack);
		tvTitle=(TextView) findViewById(R.id.hard_tvTitle);
		ivSearch=(ImageView) findViewById(R.id.hard_ivSearch);
		radiogroup=(RadioGroup) findViewById(R.id.radiogroup);
		// Must stay in the same order as the id array below, because r[i] is filled from id[i] and
		// cur indexes r.
		r=new RadioButton[]{radio2, radio3, radio4, radio5, radio6, radio7, radio8, radio9, radio10, radio11, radio12};
		int []id={R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5, R.id.radio6, R.id.radio7, R.id.radio8, R.id.radio9, R.id.radio10, R.id.radio11, R.id.radio12};
		for (int i=0;i<r.length;i++) {
			r[i]=(RadioButton)findViewById(id[i]);
		}
		tv_noData=(TextView) findViewById(R.id.tv_noData);
		listview=(MyListView) findViewById(R.id.listview);
		rlAdd=(RelativeLayout) findViewById(R.id.rl_bottom);
		pb=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg=(TextView) findViewById(R.id.include_tvHintMsg);
		if(Sp_click.getParam(this)!=null&&Sp_click.getParam(this).equals("circle_home")){
			tvTitle.setText(Sp_data.getCircleName(this)+"·常用电话");
		}
		else {
			// Outside circle_home mode the stored parameter is parsed as the index of the tab to
			// preselect.
			cur=Integer.parseInt(Sp_click.getParam(this));
			tvTitle.setText("常用电话");
		}

		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(this);
		listview.setRefreshTime(Utils.getSysTime());
		rlAdd.setOnClickListener(this);
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		dialog=Dialog_Search.getDialog(this,"common_tel");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_ivSearch:
			dialog.show();
			break;
		case R.id.rl_bottom:
			// Opens the add screen only when IDUtil.get_must_uid returns non-null; otherwise the
			// tap does nothing here.
			if(IDUtil.get_must_uid(this)!=null){
				intent=new Intent(this, AddTelActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 网络请求
	 * @param flag
	 * @param path
	 * @param params
	 */
	private void http(final String flag,final String path,final List<NameValuePair>params) {
		// Pre-incremented, so this call's id equals req_id until a newer request starts; the
		// handler compares the two.
		final int id=++req_id;
		new Thread(){
			public void run() {
				InputStream is=null;
				Message msg=new Message();
				msg.arg1=id;
				try {
					is = MyHttp.getIO(CommonTelActivity.this, path,params);
					if(flag.equals("")){
						// The reply is parsed into list on the main thread, only if still current.
						msg.obj=IO.bytes(is);
						msg.what=0;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Failure messages carry no request id, so even a superseded request's failure
					// rolls back paging and stops the indicators.
					handler.sendEmptyMessage(-6);
				}finally{
					if(is!=null){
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onRefresh() {
		// Runs on the main thread after a 2000 ms delay, so the list and fields are changed on the
		// UI thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh=true;
				// Clearing before the reload blanks the shown rows at once; pageIndex 0 then makes
				// the reply build a new adapter.
				if(list!=null&&list.size()>0){
					list.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				pageIndex=0;
				http("",get_url+"&pageIndex="+pageIndex, null);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advanced before the request; the failure branch steps it back, so a later
				// load-more retries the same page.
				pageIndex++;
				http("",get_url+"&pageIndex="+pageIndex, null);
			}
		}, 2000);
	}
	/**
	 * 显示刷新或加载时间
	 */
	private void showFreshTime(){
		listview.stopRefresh();
		listview.stopLoadMore();
    	listview.setRefreshTime(Utils.getSysTime());
    	ArrayData.fresh_time=new String[]{Utils.getSysTime()};
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		is_fresh=true;
		pageIndex=0;
		city_id="";
		// Outside circle_home mode the circle filter is dropped; inside it, xiaoqu_id keeps the
		// stored circle id.
		if(Sp_click.getParam(this)==null||!Sp_click.getParam(this).equals("circle_home")){
			xiaoqu_id="";
		}
		switch (checkedId) {
		case R.id.radio0:
			tel_type="";
			break;
		case R.id.radio1:
			tel_type="圈内";
			// The only tab that sends a city id; every other tab leaves city_id empty.
			city_id=IDUtil.get_cid(this);
			break;
		case R.id.radio2:
			tel_type="便民";
			break;
		case R.id.radio3:
			tel_type="快递";
			break;
		case R.id.radio4:
			tel_type="售后";
			break;
		case R.id.radio5:
			tel_type="政府";
			break;
		case R.id.radio6:
			tel_type="保险";
			break;
		case R.id.radio7:
			tel_type="银行";
			break;
		case R.id.radio8:
			tel_type="特种";
			break;
		case R.id.radio9:
			tel_type="通讯";
			break;
		case R.id.radio10:
			tel_type="媒体";
			break;
		case R.id.radio11:
			tel_type="学校";
			break;
		case R.id.radio12:
			tel_type="投诉";
			break;
		default:
			break;
		}
		if (list!=null&&list.size()>0) {
			list.clear();
		}
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		listview.setVisibility(View.GONE);
		tv_noData.setVisibility(View.GONE);
		// Detaching the adapter together with pageIndex 0 makes the reply create a fresh adapter
		// instead of notifying the old one.
		listview.setAdapter(null);
		// E.g. the 快递 tab outside circle mode gives init_url+"&tel_type=快递&city_id=&xiaoqu_id=",
		// and the request adds "&pageIndex=0".
		get_url=init_url+"&tel_type="+tel_type+"&city_id="+city_id+"&xiaoqu_id="+xiaoqu_id;
		String url=get_url+"&pageIndex="+pageIndex;
		http("", url, null);
	}
	private class MyHandler extends Handler{
		WeakReference<CommonTelActivity>wr;
		public MyHandler(CommonTelActivity activity) {
			wr=new WeakReference<CommonTelActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final CommonTelActivity activity=wr.get();
			switch (msg.what) {
			case 0://数据加载成功
				// A reply whose id is older than the latest request is dropped, so a slow earlier
				// filter cannot overwrite a newer one.
				if (msg.arg1!=req_id) {
					break;
				}
				if (msg.obj!=null) {
					CommonTelXmlParse.get(new ByteArrayInputStream((byte[]) msg.obj));
				}
				pb.setVisibility(View.GONE);
				if (list!=null&&list.size()>0) {
					listview.setVisibility(View.VISIBLE);
					// Page 0 binds a new adapter; later pages only notify the existing one and end
					// the load-more indicator.
					if (pageIndex==0) {
						adapter=new CommonTelAdapter(activity, list);
						listview.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
						listview.stopLoadMore();
					}
					if (is_fresh) {
						showFreshTime();
						listview.setSelection(1);
						is_fresh=false;
					}
					// A size that is a multiple of 20 suggests more pages may exist, e.g. 40 rows
					// enables load-more while 37 disables it.
					if (list.size()%20==0) {
						listview.setPullLoadEnable(true);
					}else {
						listview.setPullLoadEnable(false);
					}
					// Pull callbacks are registered only after a non-empty result, so an empty
					// list cannot trigger refresh or load-more.
					listview.setXListViewListener(activity);
				}else {
					listview.setVisibility(View.GONE);
					tv_noData.setVisibility(View.VISIBLE);
				}
				break;
			case 8://搜索dialog中的搜索处理方法
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_loading));
				listview.setVisibility(View.GONE);
				pageIndex=0;
				if(list!=null&&list.size()>0){
					list.clear();
				}
				is_fresh=true;
				String keywords=(String) msg.obj;
				// get_url is rebuilt from the current filters, so each search carries one keyword.
				get_url=init_url+"&tel_type="+tel_type+"&city_id="+city_id+"&xiaoqu_id="+xiaoqu_id+"&keyword="+Uri.encode(keywords);
				String url=get_url+"&pageIndex="+pageIndex;
				http("", url, null);
				break;
			case -6://网络请求失败处理
				ShowCommon.timeOutHint(activity);
				pb.setVisibility(View.GONE);
				// Undoes the load-more increment, e.g. a failed page 2 returns pageIndex to 1 so
				// the next pull asks for page 2 again.
				if (pageIndex>0) {
					pageIndex--;
				}
				listview.stopRefresh();
				listview.stopLoadMore();
				is_fresh=false;
				break;
			default:
				break;
			}
		}
	}
}
