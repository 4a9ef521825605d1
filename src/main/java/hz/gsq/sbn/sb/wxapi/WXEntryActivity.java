/*
 * Shows a post's detail page in a WebView and also acts as the WeChat SDK callback activity.
 * onCreate registers the SDK, passes it the launching intent, binds the views, then loads the page
 * and starts a background request for link info, both keyed by the post id from Sp_data.
 * Background threads post their results to the static handler. MyHandler hides the progress
 * overlay, shows praise results, and, once link info arrives, builds the share dialog and picks
 * either a topic bar or a contact bar with call and SMS actions. sendToWX stores its target in the
 * static way so that onResp can report the result of a timeline share.
 */
package hz.gsq.sbn.sb.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.dynamic.CommentListActivity;
import hz.gsq.sbn.sb.activity.dynamic.LeaveTransmitActivity;
import hz.gsq.sbn.sb.activity.my.MyInfoActivity;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_CallSimple;
import hz.gsq.sbn.sb.dialog.Dialog_Share;
import hz.gsq.sbn.sb.domain.Share;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.LinkInfoXmlParse;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.wechat.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

public class WXEntryActivity extends Activity implements OnClickListener,
		IWXAPIEventHandler
{

	/**
	 * Static, so the WeChat callback path in onNewIntent uses whatever instance the latest
	 * onCreate made.
	 */
	public static IWXAPI api;

	private ImageView ivBack;
	private Button btnCommentList;
	private WebView webView;
	/**
	 * Built in onCreate as the detail page base URL plus "&id=" and the stored post id.
	 */
	private static String web_url;
	private LinearLayout llCommon;
	// 底栏
	private Button btnSay;// 留言、转发
	private Button btnPraise;// 赞
	private Button btnShare;// 分享
	/**
	 * Rebuilt on each praise click from the post id and the current user id.
	 */
	private static String praise_url;
	// 顶部
	private TextView tvHintMsg;
	/**
	 * Null until link info arrives as message 2, because Dialog_Share builds it from that data.
	 */
	private AlertDialog dialog_share;

	/**
	 * Static handler that the worker threads and the page-finished callback post to; each onCreate
	 * replaces it.
	 */
	public static Handler handler;
	private String link_url;

	private RelativeLayout rlHouse;
	private TextView tvLinkman;
	private TextView tvLinktel;
	private LinearLayout llTel;
	private LinearLayout llSms;
	private LinearLayout llLeave;
	private LinearLayout llShare;

	/**
	 * Written by the share request's worker thread and read on the UI thread in handler case 2 and
	 * by the leave/forward click.
	 */
	private Share link;
	public static boolean is_leave = false;
	/**
	 * Number used by the SMS action; the contact-bar logic in message 2 decides whether it holds
	 * the telephone or the mobile.
	 */
	private String tel;
	/**
	 * Share payload in the order sendToWX expects: title, description, page URL, preview image
	 * URL.
	 */
	private String[] share;
	/**
	 * Progress overlay, shown in init and during a praise request, and hidden by messages -6, 0
	 * and 1.
	 */
	private RelativeLayout pb;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dynamic_detail);

		// The static api is replaced on every creation. onNewIntent reads it from
		// here.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
		api.registerApp(Constants.APP_ID);

		// Passes the launching intent to the SDK before the views are bound, so any WeChat
		// response is dispatched to onResp first.
		api.handleIntent(getIntent(), this);
		init();
		// Created before the page starts loading and before any request thread starts, because
		// both post to this handler.
		handler = new MyHandler(this);
		// 加载网页
		web_url = PathUtil.dynamic_detail_url
				+ "&id="
				+ Sp_data.getDynamicId(WXEntryActivity.this);
		webView.getSettings().setJavaScriptEnabled(true); // js
		webView.loadUrl(web_url);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Message 0 hides the progress overlay once the page has loaded.
				handler.sendEmptyMessage(0);
			}
		});
		// 分享内容
		link_url = PathUtil.link_url
				+ "&info_id="
				+ Sp_data.getDynamicId(WXEntryActivity.this);
		// The reply comes back as message 2, which fills the share dialog and the bottom bar.
		http("share", link_url, null);// 分享准备
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(getIntent(), this);
	}

	private void init()
	{
		// top
		ivBack = (ImageView) findViewById(R.id.info_detail_ivBack);
		btnCommentList = (Button) findViewById(R.id.info_detail_btnCommentList);
		// webView
		webView = (WebView) findViewById(R.id.webview);
		// bar
		llCommon = (LinearLayout) findViewById(R.id.dynamic_detail_llCommon);
		// 底栏
		btnSay = (Button) findViewById(R.id.dynamic_detail_btnSay);
		btnPraise = (Button) findViewById(R.id.dynamic_detail_btnPraise);
		btnShare = (Button) findViewById(R.id.dynamic_detail_btnShare);
		// 底栏2
		rlHouse = (RelativeLayout) findViewById(R.id.dynamic_detail_rlHouse);
		tvLinkman = (TextView) findViewById(R.id.secondpet_detail_tvLinkman);
		tvLinktel = (TextView) findViewById(R.id.secondpet_detail_tvLinkTel);
		llTel = (LinearLayout) findViewById(R.id.secondpet_detail_tel);
		llSms = (LinearLayout) findViewById(R.id.secondpet_detail_sms);
		llLeave = (LinearLayout) findViewById(R.id.secondpet_detail_leave);
		llShare = (LinearLayout) findViewById(R.id.secondpet_detail_share);
		// 顶部
		pb=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		btnCommentList.setOnClickListener(this);
		// 底栏
		btnSay.setOnClickListener(this);
		btnPraise.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		// 底栏2
		llTel.setOnClickListener(this);
		llSms.setOnClickListener(this);
		llLeave.setOnClickListener(this);
		llShare.setOnClickListener(this);

		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_getting));
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			case R.id.info_detail_ivBack:
				// When MyInfoActivity.is_myinfo is set, the existing MyInfoActivity is brought to
				// the front rather than created anew, and this screen then finishes either way.
				if (MyInfoActivity.is_myinfo)
				{
					intent = new Intent(this, MyInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.info_detail_btnCommentList:
				startActivity(new Intent(this, CommentListActivity.class));
				break;
			case R.id.dynamic_detail_btnSay:
			case R.id.secondpet_detail_leave:
				// The title passed on comes from the link info loaded by the share request in
				// onCreate.
				intent = new Intent(this, LeaveTransmitActivity.class);
				intent.putExtra("ptitle", link.getPtitle());
				// Sets the public static flag is_leave before the leave/forward screen starts.
				is_leave = true;
				startActivity(intent);
				break;
			case R.id.dynamic_detail_btnPraise:
				// The request runs only if a user id is available; otherwise the click does
				// nothing. Example URL: praise_url + "&info_id=5&user_id=42".
				if (IDUtil.get_must_uid(this) != null)
				{
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_dealing));
					praise_url = PathUtil.praise_url
							+ "&info_id="
							+ Sp_data.getDynamicId(WXEntryActivity.this)
							+ "&user_id="
							+ IDUtil.get_must_uid(WXEntryActivity.this);
					http("praise", praise_url, null);
				}
				break;
			case R.id.dynamic_detail_btnShare:
			case R.id.secondpet_detail_share:
				// Shows the dialog that handler case 2 built from the link info.
				dialog_share.show();
				break;
		}
	}

	/**
	 * Runs one GET-style request on a new thread. The flag chooses the parser and the message
	 * code, and results return through the handler.
	 */
	private void http(final String flag, final String path,
			final List<NameValuePair> params)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				InputStream io = null;
				Message msg = new Message();
				try
				{
					io = MyHttp.getIO(WXEntryActivity.this, path, params);
					// For a flag other than "praise" or "share", the message keeps what 0, so the
					// handler only hides the overlay.
					if (flag.equals("praise"))
					{
						String[] result = ResultXmlParse.get(io);
						msg.what = 1;
						msg.obj = result;
					}
					else if (flag.equals("share"))
					{
						link = LinkInfoXmlParse.get(io);
						msg.what = 2;
						msg.obj = link;
					}
					handler.sendMessage(msg);
				}
				catch (Exception e)
				{
					// Any failure, including a parse error, is reported as -6 and the payload is
					// dropped.
					handler.sendEmptyMessage(-6);// 超时
				}
				finally
				{
					// The stream is closed whether parsing succeeded or not.
					if (io != null) try
					{
						io.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through the WebView history; only when there is no history does the
		// default behaviour finish the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Message codes: -6 is a timeout, 0 means the page loaded, 1 is a praise result, 2 is link
	 * info.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler
	{
		WeakReference<WXEntryActivity> wr;

		public MyHandler(WXEntryActivity activity)
		{
			wr = new WeakReference<WXEntryActivity>(activity);
		}

		public void handleMessage(android.os.Message msg)
		{
			// The activity is held weakly; it is used as the context for toasts and dialogs.
			final WXEntryActivity activity = wr.get();
			switch (msg.what)
			{
				case -6:
					pb.setVisibility(View.GONE);
					ShowCommon.timeOutHint(activity);
				break;
				case 0:
					pb.setVisibility(View.GONE);
				break;
				case 1:
					pb.setVisibility(View.GONE);
					String[] result = (String[]) msg.obj;
					// The second element of the parsed result is the text shown to the user.
					DialogHelper.toastShow(activity, result[1]);
				break;
				case 2:
					// Reads the field link rather than msg.obj; both refer to the object set by
					// the worker thread.
					if (link != null)
					{
						// 分享准备
						share = new String[] { link.getPtitle(),
								link.getPdescription(), link.getPurl(),
								link.getPreviewImageUrl() };// 分享准备
						dialog_share = Dialog_Share.getDialog(activity, share);// 分享弹框
						// An is_topic value of "1" shows the common bar; any other value, null
						// included, shows the contact bar.
						if (link.getIs_topic() != null
								&& link.getIs_topic().equals("1"))
						{
							llCommon.setVisibility(View.VISIBLE);
							rlHouse.setVisibility(View.GONE);
						}
						else
						{
							llCommon.setVisibility(View.GONE);
							rlHouse.setVisibility(View.VISIBLE);
							// 联系人
							tvLinkman.setText(link.getUser_name());
							// The fixed-line number is hidden when it is empty, starts with "0",
							// or fails Utils.isTel.
							if (link.getTel().length() == 0||link.getTel().startsWith("0")||!Utils.isTel(link.getTel()))
								tvLinktel.setVisibility(View.GONE);
							else
								tvLinktel.setText(link.getTel());
							String telephone = link.getTel();
							String mobile = link.getMob();
							// The mobile is checked after the telephone. When both qualify, tel
							// ends up as the mobile; otherwise SMS shows only if the telephone is
							// a mobile.
							if (Utils.isTel(telephone)
									|| Utils.isTel(mobile)
									|| Utils.isMob(telephone)
									|| Utils.isMob(mobile))
							{
								// A telephone starting with "0" hides SMS and leaves tel unchanged
								// at this step; the mobile check below may still override it.
								if (telephone.startsWith("0"))
									llSms.setVisibility(View.GONE);
								else
								{
									tel = telephone;
									llSms.setVisibility(View.VISIBLE);
								}
								if (!Utils.isTel(mobile))
									llSms.setVisibility(Utils.isTel(telephone) ? View.VISIBLE : View.GONE);
								else
								{
									tel = mobile;
									llSms.setVisibility(View.VISIBLE);
								}
							}
							else
							{
								llTel.setVisibility(View.GONE);
								llSms.setVisibility(View.GONE);
							}

							// The listener reads tel when clicked, so it uses the number chosen
							// above.
							llSms.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									startActivity(new Intent(
											"android.intent.action.SENDTO", Uri
													.parse("smsto:"
															+ tel)));
								}
							});
							llTel.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// Passes both numbers to the call dialog, whichever of them
									// qualified above.
									Dialog_CallSimple.show(activity, "", "电话",
											telephone, "电话", mobile);
								}
							});
						}
					}
				break;
				default:
				break;
			}
		}
	};

	/**
	 * Shares a post to WeChat, from this screen's or SecondpetDetailActivity's share dialog. share holds
	 * the title, description, page URL and preview image URL; way is "to_friend" (chat) or "to_circle"
	 * (timeline).
	 */
	public static void sendToWX(Context context, String[] share, String way)
	{
		// Stored before the checks so that onResp, called later on a WeChat callback, knows which
		// scene was used.
		WXEntryActivity.way = way;
		// A fresh instance is built from the caller's context, independent of the static api
		// field.
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
		api.registerApp(Constants.APP_ID);
		if (!api.isWXAppInstalled())
		{// 判断是否安装了微信
			DialogHelper.toastShow(context,
					"您没有安装微信,请您安装微信后分享");
			return;
		}
		if (!api.isWXAppSupportAPI())
		{// 判断微信版本是否支持API
			DialogHelper.toastShow(context,
					"你安装的微信版本不支持当前API");
			return;
		}
		// A null or empty array sends nothing. A null URL at index 2 leaves webpageUrl unset.
		if (share != null && share.length > 0)
		{
			// 初始化一个WXWebpageObject，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			if (share[2] != null) webpage.webpageUrl = share[2];

			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg1 = new WXMediaMessage(webpage);
			msg1.title = share[0];
			msg1.description = share[1];

			// The thumbnail is fetched off the UI thread, then the request is sent.
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						// Any failure while fetching or decoding the preview, including a null or
						// malformed URL at index 3, is swallowed, and the message is sent without
						// a thumbnail.
						URL url = new URL(share[3]);
						InputStream in = url.openStream();
						try
						{
							Bitmap bmp = BitmapFactory.decodeStream(
									in, null, null);
							msg1.setThumbImage(bmp);
						}
						finally
						{
							in.close();
						}
					}
					catch (Exception e)
					{
					}

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time in milliseconds, as a string, identifies this request.
					req.transaction = String.valueOf(System
							.currentTimeMillis());// transaction字段用于唯一标识一个请求
					req.message = msg1;
					// 分享到好友0、朋友圈1
					if (way.equals("to_friend"))
					{
						req.scene = SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);
					}
					else if (way.equals("to_circle"))
					{
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					}
				}
			}.start();
		}
	}

	// ============================================= 微信分享
	@Override
	public void onReq(BaseReq req)
	{
	}

	/**
	 * Shared between sendToWX, which writes it, and onResp, which reads it.
	 */
	private static String way;

	@Override
	public void onResp(BaseResp resp)
	{
		// Feedback appears only for timeline shares. Success and auth-denied show toasts, a cancel
		// is printed, and any other code, or a chat share, gives no message.
		if ("to_circle".equals(way))
		{
			switch (resp.errCode)
			{
				case BaseResp.ErrCode.ERR_OK:
					DialogHelper.toastShow(this, "分享成功");
				break;
				case BaseResp.ErrCode.ERR_COMM:
				break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					System.out.println("分享取消");
				break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					DialogHelper.toastShow(this, "分享失败");
				break;
				default:
				break;
			}
		}
	}
	// ============================================= 微信分享
}
