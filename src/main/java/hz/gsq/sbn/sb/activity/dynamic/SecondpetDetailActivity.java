/*
 * Shows the detail page of a second-hand or pet post. The page URL built from the stored dynamic
 * id loads into a WebView, and a progress overlay stays up until the page finishes. At the same
 * time a background thread fetches and parses the post's share and contact info. Both results
 * reach the UI thread as MyHandler messages: 0 hides the overlay, 1 fills the contact bar, picks
 * the SMS number and builds the share dialog, and -6 shows a timeout hint. The leave and share
 * buttons read the link and dialog fields, so they do nothing until message 1 has set them.
 */
package hz.gsq.sbn.sb.activity.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.Dialog_CallSimple;
import hz.gsq.sbn.sb.dialog.Dialog_Share;
import hz.gsq.sbn.sb.domain.Share;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.LinkInfoXmlParse;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 二手二宠详细帖子
 */
public class SecondpetDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * Static, so every instance shares it; init resets it to false on each onCreate.
	 */
	public static boolean is_leave;
	private ImageView ivBack;
	private Button btnCommentlist;
	private WebView webView;
	private String web_url;
	private RelativeLayout pb;
	private LinearLayout llTel;
	private LinearLayout llSms;
	private LinearLayout llLeave;
	private LinearLayout llShare;
	private TextView tvHintMsg;
	
	private Handler handler;
	private Share link;
	private String link_url;
	/**
	 * Stays null until message 1 arrives with a non-null link, so share clicks are ignored before
	 * that.
	 */
	private AlertDialog dialog;//分享
	/**
	 * Number used by the SMS intent; it is read when the SMS row is clicked, not when its listener
	 * is set.
	 */
	private String tel;
	//联系人 部分
	private TextView tvLinkman,tvLinktel;
	private RelativeLayout rlBottom;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_second_detail);
		init();
		// Created before loadUrl and http, because both of their callbacks post to this handler.
		handler = new MyHandler(this);
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_getting));
		web_url = PathUtil.dynamic_detail_url+"&id="+Sp_data.getDynamicId(this);//动态详细地址
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(web_url);
		// Posts message 0 once the page has loaded. Setting a WebViewClient also keeps link
		// navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient(){
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	handler.sendEmptyMessage(0);
		    }
		});
		//初始化分享信息
		link_url = PathUtil.link_url + "&info_id=" + Sp_data.getDynamicId(this);
		// Its result comes back as message 1, or as -6 on failure.
		http("share",link_url, null);
	}
	
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rebuilds the whole screen, so the page and the share info reload for whatever id Sp_data
		// now holds. The intent extras are passed in as the saved state bundle.
		onCreate(intent.getExtras());
	}



	/**
	 * Looks up views and routes their clicks to onClick. The SMS and call rows get their own
	 * listeners later, in message 1.
	 */
	private void init() {
		is_leave = false;
		ivBack = (ImageView)findViewById(R.id.info_detail_ivBack);
		btnCommentlist = (Button)findViewById(R.id.info_detail_btnCommentList);
		webView = (WebView)findViewById(R.id.webview);
		tvLinkman = (TextView)findViewById(R.id.secondpet_detail_tvLinkman);
		tvLinktel = (TextView)findViewById(R.id.secondpet_detail_tvLinkTel);
		rlBottom = (RelativeLayout)findViewById(R.id.secondpet_detail_rl_bottom);
		llTel = (LinearLayout)findViewById(R.id.secondpet_detail_tel);
		llSms = (LinearLayout)findViewById(R.id.secondpet_detail_sms);
		llLeave = (LinearLayout)findViewById(R.id.secondpet_detail_leave);
		llShare = (LinearLayout)findViewById(R.id.secondpet_detail_share);
		ivBack.setOnClickListener(this);
		btnCommentlist.setOnClickListener(this);
		llTel.setOnClickListener(this);
		llSms.setOnClickListener(this);
		llLeave.setOnClickListener(this);
		llShare.setOnClickListener(this);
		pb = (RelativeLayout)findViewById(R.id.progressBar);
		tvHintMsg = (TextView)findViewById(R.id.include_tvHintMsg);
	}




	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.info_detail_ivBack:
			finish();
			break;
		case R.id.info_detail_btnCommentList:
			startActivity(new Intent(this, CommentListActivity.class));
			break;
		case R.id.secondpet_detail_leave:
			//留言
			if(link == null){
				break;
			}
			Intent intent = new Intent(SecondpetDetailActivity.this, LeaveTransmitActivity.class);
			intent.putExtra("ptitle", link.getPtitle());
			is_leave = true;//传值到留言接收页面
			startActivity(intent);
			break;
		case R.id.secondpet_detail_share:
			if(dialog != null){
				dialog.show();
			}
			break;
		}
	}
	
    /**
     * 
     * @param flag 标志网络数据
     * @param path  网址
     * @param list 网络名值对
     */
	private void http(final String flag,final String path,final List<NameValuePair> list){
		// Runs the request off the UI thread. A flag other than "share" still sends a message
		// whose what field stays 0, which only hides the overlay. Any exception, including a parse
		// failure, sends -6 instead.
		new Thread(){
			public void run() {
				Message msg = new Message();
				InputStream is = null;
				try{
					is = MyHttp.getIO(SecondpetDetailActivity.this, path,list);
					//分享信息
					if(flag.equals("share")){
						// Also sets the activity field from this worker thread, not only msg.obj.
						link = LinkInfoXmlParse.get(is);
						msg.what = 1;
						msg.obj = link;
					}
					handler.sendMessage(msg);
				}catch (Exception e) {
					handler.sendEmptyMessage(-6);//超时
				}finally{
					if(is != null){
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


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
		// Finishes the activity, then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) finish();

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The activity taken from the weak reference is the context for the call, share and timeout
	 * dialogs.
	 */
	private class MyHandler extends Handler {
		WeakReference<SecondpetDetailActivity> activityRef;

		public MyHandler(SecondpetDetailActivity activity) {
			activityRef = new WeakReference<SecondpetDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final SecondpetDetailActivity activity = activityRef.get();
			switch (msg.what) {
			case 0:
				//网页全部加载进来和进度条消失
				pb.setVisibility(View.GONE);
				break;
			case 1:
				pb.setVisibility(View.GONE);
				rlBottom.setVisibility(View.VISIBLE);
				Share link = (Share)msg.obj;
				//判断网络是否有数据
				if(link != null){
					tvLinkman.setText(link.getUser_name());
					//判断是否传输了联系电话
					if(link.getTel().length() == 0 || link.getTel().startsWith("0") || !Utils.isTel(link.getTel())){
						tvLinktel.setVisibility(View.GONE);
					}else{
						tvLinktel.setText(link.getTel());
					}
					final String telNumber = link.getTel();
					final String mobNumber = link.getMob();
					// The contact rows stay visible if either field passes either check.
					if(Utils.isTel(telNumber) || Utils.isTel(mobNumber) || Utils.isMob(telNumber) || Utils.isMob(mobNumber)){
						// A landline-style number starting with "0" cannot take SMS.
						if(telNumber.startsWith("0")){
							llSms.setVisibility(View.GONE);
						}else{
							tel = telNumber;
							llSms.setVisibility(View.VISIBLE);
						}
						// The mobile check runs last; a valid mobile field decides the SMS row and
						// the number used, otherwise the phone field is used only if it is a mobile.
						if(!Utils.isTel(mobNumber)){
							llSms.setVisibility(Utils.isTel(telNumber) ? View.VISIBLE : View.GONE);
						}else{
							tel = mobNumber;
							llSms.setVisibility(View.VISIBLE);
						}
					}else{
						// Neither field is usable, so both the call and SMS rows are hidden.
						llTel.setVisibility(View.GONE);
						llSms.setVisibility(View.GONE);
					}
					// Replaces the listener that init set, so from here on clicks go here instead
					// of onClick.
					llSms.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+tel)));
						}
					});
					llTel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The dialog gets both numbers and shows choices for them.
							Dialog_CallSimple.show(activity, "", "电话", telNumber, "电话", mobNumber);
						}
					});
					// The share dialog expects this order: title, description, page URL, preview
					// image URL.
					String[] share_data = {link.getPtitle(),link.getPdescription(),link.getPurl(),link.getPreviewImageUrl()};
					dialog = Dialog_Share.getDialog(activity, share_data);
				}
				break;
			// Sent by http for any failure while fetching or parsing.
			case -6:
				ShowCommon.timeOutHint(activity);
				break;
			}
		}
	}
}
