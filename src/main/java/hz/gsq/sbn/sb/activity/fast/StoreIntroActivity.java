/*
 * Shows a store's introduction as a web page, under a header with the store's logo, name, delivery
 * terms and call icon. The header copies StoreHomeActivity's static store when init runs; if that
 * is still null, the header stays blank and the call icon does nothing. onCreate loads the page
 * for the storeid extra with JavaScript on. The WebViewClient's onPageFinished then posts message
 * 0 so MyHandler hides the loading overlay.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.dialog.Dialog_CallSimple;
import hz.gsq.sbn.sb.domain.Store;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.lang.ref.WeakReference;

public class StoreIntroActivity extends Activity implements View.OnClickListener {
	
	private ImageView ivBack,ivCall;
	private TextView tvTitle;
	private WebView webview;
	private Handler handler;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	private ImageView ivIcon;
	private TextView tvName,tvCondition,tvPayWay;
	private String web_url;
	private Store store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_store_home_intro);
		init();
		handler = new MyHandler(this);
		String storeid = getIntent().getStringExtra("storeid");
		// The URL joins the intro path, the store id and the suffix from Utils.getCheckCodeSP; if
		// the storeid extra is missing, Java string concatenation puts "null" in place of the id.
		web_url = PathUtil.store_intro_url+"&store_id="+storeid+Utils.getCheckCodeSP();
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(web_url);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the loading overlay by way of MyHandler once a page finishes; repeated
				// calls only hide it again.
				handler.sendEmptyMessage(0);
			}
		});
	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivIcon = (ImageView) findViewById(R.id.icon);
		tvName = (TextView) findViewById(R.id.store_home_tvName);
		tvCondition = (TextView) findViewById(R.id.store_home_tvCondition);
		tvPayWay = (TextView) findViewById(R.id.store_home_tvPayWay);
		ivCall = (ImageView) findViewById(R.id.store_home_ivCall);
		webview = (WebView) findViewById(R.id.webview);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg= (TextView) findViewById(R.id.include_tvHintMsg);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.store_intro_title));
		ivCall.setOnClickListener(this);
		
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(this.getString(R.string.pb_msg_loading));
		
		// Mirrors the header branch of StoreHomeActivity's message 3, minus the goods and comment
		// counts. It runs only once, so a store parsed after this point is not picked up.
		if(StoreHomeActivity.store != null){
			store = StoreHomeActivity.store;
			ShowCommon.loader(this, store.getStore_logo(), ivIcon);
			tvName.setText(store.getName());
			if(store.getDtod() != null && store.getDtod().equals("0")){
				tvCondition.setVisibility(View.INVISIBLE);
				tvPayWay.setText(store.getOrder_type()+"  "+store.getPay_type());
			}else{
				tvCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(store.getUptime()+"  "+store.getLastfee()+"  "+store.getTransfee());
				tvPayWay.setText(store.getYysj());
			}
			if(store.getTel() == null && store.getServicetel() == null){
				ivCall.setVisibility(View.INVISIBLE);
			}else{
				ivCall.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_home_ivCall:
			// Calls need the copied store, so when init found none the tap is ignored. Otherwise
			// the control_telcount URL with the store id goes to ShowCommon.controlTelCount before
			// the dialog offers both numbers.
			if(store == null){
				break;
			}
			String control_telcount = PathUtil.control_telcount+"&id="+store.getStoreid();
			ShowCommon.controlTelCount(this, control_telcount);
			Dialog_CallSimple.show(this, store.getName(), "电话", store.getServicetel(), "电话", store.getTel());
			break;
		case R.id.ivBack:
			finish();
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Holds the activity weakly; message 0, sent when the page finishes, hides the overlay.
	 */
	public class MyHandler extends Handler{
		WeakReference<StoreIntroActivity> wr;
		public MyHandler(StoreIntroActivity activity) {
			wr = new WeakReference<StoreIntroActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			StoreIntroActivity activity = wr.get();
			switch (msg.what) {
			case 0:
				pb.setVisibility(View.GONE);
				System.out.println(activity);
				break;
			}
		}
		
	}
	
}
