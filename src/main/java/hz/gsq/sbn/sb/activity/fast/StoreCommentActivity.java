/*
 * Lists the comments of one store page by page. onCreate builds a base URL from the "storeid"
 * extra and asks for page 0 on a background thread, whose raw reply bytes go to MyHandler on the
 * main thread. The handler parses them into list1 and fills MyListView, or shows the no-data text.
 * Pull-to-refresh and load-more each wait 2000 ms, then set pageIndex and request again. req_id
 * tags each request so only the newest reply is applied, and is_fresh marks a refresh so the
 * handler also resets the refresh header.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.d.FastGoodCommentAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.domain.d.Local_Comment;
import hz.gsq.sbn.sb.net.IO;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.ShopCommentXmlParse0;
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

public class StoreCommentActivity extends Activity implements View.OnClickListener,MyListView.IXListViewListener{

	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tv_noData;
	private MyListView listview;
	
	private FastGoodCommentAdapter adapter;
	
	/**
	 * Static, so every instance shares it; init resets it to an empty list on each create.
	 */
	public static List<Local_Comment> list1;
	
	private RelativeLayout pb;
	private TextView tvHintMsg;

	/**
	 * Set by onRefresh and cleared by the handler once it has shown the new refresh time.
	 */
	private boolean is_fresh = false;
	/**
	 * pageIndex is the zero-based page sent in the query; req_id counts requests made with an
	 * empty flag.
	 */
	private int pageIndex, req_id;
	private Handler handler;
	
	private String get_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_store_home_comment);
		init();
		
        // Created before the first http call, because the worker thread posts its reply to this
        // handler.
        handler = new MyHandler(StoreCommentActivity.this);
		
		Intent intent = getIntent();
		String storeid = intent.getStringExtra("storeid");
		
		// Each request appends the page, e.g. page 2 gives store_comment_url + "&store_id=" +
		// storeid + "&pageIndex=2".
		get_url = PathUtil.store_comment_url + "&store_id=" + storeid;
		
		http("",get_url + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());
	}
	
	private void init(){
		
		list1 = new ArrayList<Local_Comment>();
		pageIndex = 0;
		
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		listview = (MyListView) findViewById(R.id.listview);
		
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.store_comment_title));
		
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		listview.setRefreshTime(Utils.getSysTime());
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	private void http(final String flag, final String path, final List<NameValuePair> params){
		// Every call in this class passes "", so each request takes the next req_id; any other
		// flag would get 0.
		final int id = flag.equals("") ? ++req_id : 0;
		new Thread(){
			@Override
			public void run() {
				InputStream is = null;
				// A new Message has what 0, so even a reply without a body is routed to case 0.
				Message msg = new Message();
				msg.arg1 = id;
				try {
					is = MyHttp.getIO(StoreCommentActivity.this, path, params);
					if(flag.equals("")){
						// The reply is parsed into list1 on the main thread, only if still current.
						msg.obj = IO.bytes(is);
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure, from connecting or reading, sends -6, which shows the timeout
					// hint and leaves the progress overlay as it is.
					handler.sendEmptyMessage(-6);
				}finally{
					try {
						if(is!=null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Built in onCreate with no explicit looper, so it handles messages on the main thread, where
	 * view updates are allowed.
	 */
	public class MyHandler extends Handler{
		WeakReference<StoreCommentActivity> wr;
		public MyHandler(StoreCommentActivity activity){
			wr = new WeakReference<StoreCommentActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			StoreCommentActivity activity = wr.get();
			switch (msg.what) {
			case 0://评论ListView
				// A reply without obj comes from a request with another flag, which leaves list1 unchanged.
				if (msg.obj != null) {
					// Drops stale replies, e.g. if a refresh sent id 3 and load-more then sent id
					// 4, the reply for id 3 is ignored.
					if (msg.arg1 != req_id) {
						break;
					}
					// An accepted reply replaces list1 with just the parsed page; it is not
					// appended.
					list1 = ShopCommentXmlParse0.get(new ByteArrayInputStream((byte[]) msg.obj));
				}
				pb.setVisibility(View.GONE);
				
				if(list1!=null&&list1.size()>0){
					tv_noData.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					
					adapter = new FastGoodCommentAdapter(activity, list1);
					listview.setAdapter(adapter);
					listview.stopLoadMore();
					
					// Scrolls to five rows before the position stored in MyListView.lastItem.
					listview.setSelection((MyListView.lastItem-5));
					
                    if (is_fresh)
                    {
                        showFreshTime();
                        listview.setSelection(1);
                        is_fresh = false;
                    }
                    // Load-more stays on only for a multiple of 20 rows, e.g. 40 rows enable it
                    // and 37 turn it off.
                    if(list1.size()%20==0)	
            			listview.setPullLoadEnable(true);
                    else
                    	listview.setPullLoadEnable(false);
					listview.setXListViewListener(activity);
				}else{
					listview.setVisibility(View.GONE);
					tv_noData.setVisibility(View.VISIBLE);
				}
				break;
            case -6:
                ShowCommon.timeOutHint(activity);
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
        // The delayed Runnable runs on the handler's main thread, so is_fresh, list1 and pageIndex
        // are changed there.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	is_fresh = true;
            	if(list1!=null&&list1.size()>0)
                    list1.clear();
            	pageIndex = 0;
            	http("",get_url + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());
            }
        }, 2000);
	}

	@Override
	public void onLoadMore() {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	// pageIndex is raised before the request, and the handler does not roll it back if
            	// the request fails.
            	pageIndex++;
            	http("",get_url + "&pageIndex=" + pageIndex, Utils.getCheckCodeL());
            }
        }, 2000);
	}
	
	private void showFreshTime(){
		listview.stopRefresh();
		listview.stopLoadMore();
        listview.setRefreshTime(Utils.getSysTime());
        // Also stores the time as a one-element array in ArrayData.fresh_time.
        ArrayData.fresh_time = new String[]{Utils.getSysTime()};
	}
	
}
