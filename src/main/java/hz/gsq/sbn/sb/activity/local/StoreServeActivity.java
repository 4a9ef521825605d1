/*
 * Shows the service list for one store. onCreate builds a request URL from the goods_id extra plus
 * a location part from IDUtil, and http fetches and parses it on a new thread. The worker posts
 * what 0 with the parsed list, or -6 on any exception, to MyHandler on the main thread. The
 * handler hides the loading panel and then fills the list, shows the no-data text or shows a
 * timeout hint. init runs first so the loading panel is visible, and handler is assigned before
 * http starts the thread that uses it.
 */
package hz.gsq.sbn.sb.activity.local;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.map.StoreMapActivity;
import hz.gsq.sbn.sb.adapter.d.StoreServeAdapter;
import hz.gsq.sbn.sb.domain.d.StoreServe;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.d.StoreServeXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.view.MyListView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

public class StoreServeActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnMap;
	private TextView tv_noData;
	private MyListView listView;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	
	private Handler handler;// 声明Handler
	
	/**
	 * onCreate appends '&goods_id=' and the location part from IDUtil to this base address.
	 */
	private String init_url = PathUtil.store_serve_url;// 实力显示初始化地址
	
	/**
	 * Static, so every instance shares it. The worker thread writes it before sending message 0,
	 * and also passes its own result in that message, which handleMessage reads.
	 */
	public static List<StoreServe> list;// 商家服务列表
	
	private String goods_id = ""; //商家ID
	private String get_url;//Url
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_local_store_serve);
		init();
		handler = new MyHandler(this);
		
		//获取网络连接
		Intent intent = getIntent();
		// If the extra is missing, goods_id is null and string concatenation puts the text "null"
		// into the URL.
		goods_id = intent.getStringExtra("goods_id");
		get_url = init_url + "&goods_id=" + goods_id + IDUtil.getLocal_xyPath(this);
		
		// The empty flag selects the parse branch in http; Utils.getCheckCodeL supplies the
		// request parameters.
		http("",get_url,Utils.getCheckCodeL());// 访问网络 组合
	}
	
	private void init() {
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnMap = (Button) findViewById(R.id.hard_btnOrange);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		listView = (MyListView) findViewById(R.id.listview);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.store_serve_title));
		btnMap.setText(getString(R.string.store_serve_text_map));
		btnMap.setOnClickListener(this);

		// The loading panel stays up until MyHandler receives either 0 or -6.
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			//返回
			finish();
			break;
		case R.id.hard_btnOrange:
			//商家地图
			startActivity(new Intent(this, StoreMapActivity.class));
			break;
		}
	}
	
	/**
	 * 访问网络
	 * @param path 网络接口
	 * @param params 入参
	 */
	private void http(final String flag, final String path, final List<NameValuePair> params) {
		// Network and parsing run off the main thread; results reach the UI only through handler
		// messages, and the stream is closed in finally whether parsing succeeds or throws.
		new Thread() {
			public void run() {
				InputStream is = null;
				try {
					Message msg = new Message();
					is = MyHttp.getIO(StoreServeActivity.this, path, params);
					
					// Only an empty flag parses the response. With any other flag, msg.what stays
					// at its default 0, so the handler redraws with no list.
					if(flag.equals("")){
						List<StoreServe> result = StoreServeXmlParse.get(is);
						list = result;
						msg.obj = result;
						msg.what = 0;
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
		WeakReference<StoreServeActivity> wr;

		public MyHandler(StoreServeActivity activity) {
			wr = new WeakReference<StoreServeActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// activity serves only as the Context for the adapter and the hint; the view fields
			// come from the enclosing instance.
			StoreServeActivity activity = wr.get();
			
			switch (msg.what) {
			case 0:
				pb.setVisibility(View.GONE);
				List<StoreServe> data = (List<StoreServe>) msg.obj;
				
				// A null result and an empty result are handled alike: the no-data text is shown
				// and the adapter is cleared.
				if(data != null && data.size() > 0){
					listView.setAdapter(new StoreServeAdapter(activity, data));
					// Pull refresh and load more are turned off, so the list is loaded once and
					// never paged.
					listView.setPullRefreshEnable(false);
					listView.setPullLoadEnable(false);
				}else{
					tv_noData.setVisibility(View.VISIBLE);
					listView.setAdapter(null);
				}
				
				break;
			case -6:
				//加载数据失败
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			}
		}
	}

}
