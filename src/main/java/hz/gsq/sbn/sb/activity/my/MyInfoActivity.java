/*
 * Shows the signed-in user's own posts as a paged list with pull-to-refresh, load-more, an edit
 * mode and per-row delete. Every network call runs on a new thread through http(), which posts its
 * outcome to MyHandler. On the main thread the handler parses list replies, builds or notifies the
 * adapter, and starts delete requests. curPage, req_id and is_fresh are shared between the refresh
 * and load-more callbacks and the handler, and list1 is the one list that the adapter, item clicks
 * and deletes all index into.
 */
package hz.gsq.sbn.sb.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.MyInfoAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.domain.Dynamic;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.DynamicXmlParse;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.view.MyListView;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 我的信息
 */
public class MyInfoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,MyListView.IXListViewListener{
	private ImageView ivBack;
	private TextView tvTitle,tv_noData;
	private Button btnEdit;
	public static Handler handler;
	private RelativeLayout rlLoading;
	
	public static MyListView listView;
	public static List<Dynamic> list1;
	/**
	 * del_url is rebuilt for each delete from init_del plus the item id and uid; get_url is set
	 * once in onCreate and reused with a pageIndex for every list request.
	 */
	private static String init_del=PathUtil.mydel_url,del_url,get_url;
	public static boolean is_edit=false;
	
	/**
	 * editCount grows with each Edit tap and is handed to each new MyInfoAdapter; curPage is the
	 * zero-based page last asked for; req_id numbers list requests so only the newest reply is
	 * applied.
	 */
	private int editCount,curPage,req_id;
	private boolean is_fresh=false;
	public static boolean is_myinfo=false;//是否是我的动态转发页面
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_info);
		
		init();
		handler=new MyHandler(this);
		rlLoading.setVisibility(View.VISIBLE);
		get_url=PathUtil.myinfo_url+"&uid="+IDUtil.get_must_uid(this);
		http("",get_url+"&pageIndex="+curPage, null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		editCount=0;
		is_myinfo=false;
	}
	
	private void init() {
		editCount=0;
		list1=new ArrayList<Dynamic>();
		ivBack=(ImageView) findViewById(R.id.hard_ivBack);
		tvTitle=(TextView) findViewById(R.id.hard_tvTitle);
		btnEdit=(Button) findViewById(R.id.hard_btnOrange);
		
		rlLoading=(RelativeLayout) findViewById(R.id.rl_loading);
		tv_noData=(TextView) findViewById(R.id.tv_noData);
		listView=(MyListView) findViewById(R.id.listview);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.my_info_title));
		
		btnEdit.setText(getString(R.string.my_info_edit));
		btnEdit.setOnClickListener(this);
		
		listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		listView.setRefreshTime(Utils.getSysTime());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange://编辑
			if(list1!=null&&list1.size()>0){
				is_edit=true;
				// The count goes up on every tap, and a fresh adapter is built with it instead of
				// notifying the old one.
				editCount++;
				listView.setAdapter(new MyInfoAdapter(this, list1, editCount));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent=new Intent(this, WXEntryActivity.class);//启动转发动态界面去显示详细信息
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// position is one ahead of the list1 index because a header row comes first, so row 1 maps
		// to list1 item 0.
		Sp_data.setDynamicId(MyInfoActivity.this, list1.get(position-1).getId());
		is_myinfo=true;
		startActivity(intent);
	}

	/**
	 * 开启线程连接网络
	 */
	private void http(final String flag,final String path,final List<NameValuePair> params) {
		// List requests (empty flag) take a new number from req_id; delete requests use 0 and
		// leave req_id alone, so a delete in flight never makes a list reply look stale.
		final int id=flag.equals("")?++req_id:0;
		new Thread(){
			public void run() {
				InputStream is=null;
				try {
					Message msg=new Message();
					msg.arg1=id;
					is=MyHttp.getIO(MyInfoActivity.this, path, params);
					if (flag.equals("")) {
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj=IO.bytes(is);
						msg.what=0;
					}else if (flag.equals("del")) {
						String[] obj=ResultXmlParse.get(is);
						msg.what=2;
						msg.obj=obj;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// obj carries the flag so the handler can tell whether a list request ("")
					// failed and roll curPage back.
					handler.sendMessage(handler.obtainMessage(-6, flag));
				}finally{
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
	
	/**
	 * 点击返回按钮，关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private class MyHandler extends Handler{
		WeakReference<MyInfoActivity> activityRef;
		public MyHandler(MyInfoActivity activity) {
			activityRef=new WeakReference<MyInfoActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Only act is passed to adapters and hints; views are reached through the outer
			// activity's fields.
			final MyInfoActivity act=activityRef.get();
			switch (msg.what) {
			case -6://网络链接超时
				ShowCommon.timeOutHint(act);
				rlLoading.setVisibility(View.GONE);
				listView.stopRefresh();
				listView.stopLoadMore();
				is_fresh=false;
				// Undo the page step of a failed load-more: for example, curPage 2 drops back to
				// 1, so the next load-more asks for page 2 again. A failed page 0 stays at 0.
				if ("".equals(msg.obj)&&curPage>0) {
					curPage--;
				}
				break;
			case 0://我的信息列表
				// A reply whose number is no longer req_id belongs to an older request, such as a
				// load-more overtaken by a refresh, and is dropped.
				if (msg.arg1!=req_id) {
					break;
				}
				DynamicXmlParse.get("my_info",new ByteArrayInputStream((byte[]) msg.obj));//动态列表
				rlLoading.setVisibility(View.GONE);
				
				if(list1!=null&&list1.size()>0){
					ShowCommon.haveData(tv_noData, listView, null);
					MyInfoAdapter adapter=new MyInfoAdapter(act, list1,0);
					// Page 0 gets a new adapter; later pages are appended to the same list1, so
					// the existing adapter is only notified.
					if (curPage==0) {
						listView.setAdapter(adapter);
					}else {
						notifyListAdapter();
					}
					// is_fresh is set by onRefresh: refresh replies stamp the time and scroll to
					// row 1, while load-more replies only end the footer.
					if (is_fresh) {
						showFreshTime();
						listView.setSelection(1);
						is_fresh=false;
					}else {
						listView.stopLoadMore();
					}
					
					//动态个数为20的整数倍时，才能显示加载更多
					if (list1.size()%20==0) {
						// For example, 40 items keep load-more on and 37 turn it off, since a page
						// shorter than 20 means the end was reached.
						listView.setPullLoadEnable(true);
					}else {
						listView.setPullLoadEnable(false);
					}
					listView.setXListViewListener(act);
				}else{
					ShowCommon.noData(tv_noData, rlLoading, listView);
				}
				break;
			// msg.obj is the list1 index of the row to delete; http() never posts this case. The
			// row is removed and the list redrawn before the server call, so the screen does not
			// wait for the reply.
			case 1:
				int position=(Integer)msg.obj;
				String id=list1.get(position).getId();
				// The id has to be read before remove() shifts the later items down.
				del_url=init_del+"&infoID="+id+"&uid="+IDUtil.get_must_uid(act);
				
				list1.remove(position);
				if(list1!=null&&list1.size()>0){
					listView.setAdapter(new MyInfoAdapter(act, list1,editCount));
				}else{
					ShowCommon.noData(tv_noData, rlLoading, listView);
				}
				http("del", del_url, null);
				break;
			case 2:
				String[] results=(String[])msg.obj;
				// results[0] equal to "1" means the delete succeeded. Any other value shows a
				// failure hint and reloads the list.
				if (results[0].equals("1")) {
					DialogHelper.toastShow(act, "信息删除成功!");
				}else {
					DialogHelper.toastShow(act, "信息删除失败!");
					// The reload brings back a row that case 1 removed locally if the server kept
					// it.
					onRefresh();
				}
				break;
			}
		}
	}
	
	/**
	 * 下拉刷新，+1加载更多
	 */
	@Override
	public void onRefresh() {
		// Both pull callbacks wait 2 s on the handler, so the request is started from the main
		// thread after the gesture ends.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				is_fresh=true;
				if(list1!=null&&list1.size()>0){
					// Cleared in place and notified, so the adapter built on list1 shows nothing
					// until page 0 arrives.
					list1.clear();
					notifyListAdapter();
				}
				curPage=0;
				http("",get_url+"&pageIndex="+curPage, null);
			}
		}, 2000L);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advanced before the request; the -6 branch steps it back if this page fails.
				curPage+=1;
				http("",get_url+"&pageIndex="+curPage, null);
			}
		}, 2000L);
	}

	/**
	 * 加载完成，显示刷新时间
	 */
	private void showFreshTime() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Utils.getSysTime());
		ArrayData.fresh_time=new String[]{Utils.getSysTime()};
	}

	private void notifyListAdapter() {
		// With a header or footer present, ListView wraps the adapter in a HeaderViewListAdapter,
		// so the inner BaseAdapter is unwrapped before it is notified.
		ListAdapter adapter=listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter=((HeaderViewListAdapter)adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter)adapter).notifyDataSetChanged();
		}
	}
}
