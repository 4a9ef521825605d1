/*
 * Shows a terms page in a WebView, with a loading overlay that stays up until the page finishes.
 * onCreate lays out the views, and init picks the title and URL from the value Sp_click returns.
 * The page then loads, and onPageFinished sends message 0 to MyHandler, which hides the overlay.
 */
package hz.gsq.sbn.sb.activity.publish;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.util.Constants;

import java.lang.ref.WeakReference;

/**
 * 使用条例--发布活动用
 *
 */
public class UseTermActivity extends Activity implements View.OnClickListener{
	
	private ImageView ivBack;
	private TextView tvTitle;
	private WebView webview;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	
	private Handler handler;
	private String web_url ;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_publish_use_term);
        init();
        // The handler is created before loading starts because onPageFinished sends its message
        // through this field.
        handler = new MyHandler(this);
        
        webview.getSettings().setJavaScriptEnabled(true); 
		webview.loadUrl(web_url); 
		webview.setWebViewClient(new WebViewClient(){
			@Override  
			public void onPageFinished(WebView view, String url_) {
				handler.sendEmptyMessage(0);
			}  
		});
    }
	
	
	/**
	 * 初始化
	 */
	private void init(){
		ivBack = (ImageView)findViewById(R.id.ivBack);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		webview = (WebView)findViewById(R.id.webview);
		pb = (RelativeLayout)findViewById(R.id.progressBar);
		tvHintMsg = (TextView)findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		
		//获取出使条件 主标题 及地址
		 String flag = Sp_click.getParam(UseTermActivity.this);
		// "main_publish" and "set_term" share the general terms, and "sb_charge" selects the
		// payment terms; any other value leaves the title and web_url as they were.
		if(flag.equals("main_publish") || flag.equals("set_term")){
			tvTitle.setText(getString(R.string.use_term_title));
			web_url = Constants.use_term_url;
		} else if(flag.equals("sb_charge")){
			tvTitle.setText(getString(R.string.use_term_pay_title));
			web_url = Constants.use_term_pay_url;
		}
		// The overlay starts visible, and only message 0 from onPageFinished hides it again.
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ivBack:
				finish();
				break;
		}
	}
	
	
	/**
	 * 消息处理的类
	 */
	private class MyHandler extends Handler {

		/**
		 * The activity is held through a weak reference, but handleMessage reaches pb through the
		 * outer instance.
		 */
		WeakReference<UseTermActivity> wr;

		public MyHandler(UseTermActivity activity) {
			this.wr = new WeakReference<UseTermActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UseTermActivity activity = wr.get();
			switch (msg.what) {
			case 0:
				pb.setVisibility(View.GONE);
				System.out.println(activity);
				break;
			}
		}
	}
}
