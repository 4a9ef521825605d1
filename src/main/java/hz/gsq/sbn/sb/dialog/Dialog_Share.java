/*
 * Builds a share dialog with buttons for Sina Weibo, Qzone, WeChat friends, WeChat moments, a
 * WeChat pay screen and cancel. Each button first dismisses the dialog. The Sina and Qzone
 * handlers return early when share is null or empty; otherwise they build a platform request from
 * share's entries and send it. The WeChat share buttons pass the array unchanged to
 * WXEntryActivity.sendToWX with a target string. sina is static, so each Sina tap replaces the API
 * object made by the previous tap.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.util.ext.UShare;
import hz.gsq.sbn.sb.wechat.WechatPayActivity;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * 微信、微博、QQ分享对话框
 *
 */
public class Dialog_Share {
	/**
	 * Created again on each Sina tap and read by the background thread that sends the request.
	 */
	static IWeiboShareAPI sina;
	/**
	 * share is read as [title, summary, targetUrl, imageUrl]. The Sina and Qzone buttons read
	 * indexes 0–3, so a non-empty array needs four entries. The WeChat buttons read them too;
	 * the pay button ignores share.
	 */
	public static AlertDialog getDialog(final Context context, final String[] share){
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.dialog_share, null);
		Button btnToSina = (Button) view.findViewById(R.id.dialog_btnToSina);
		Button btnToQzone = (Button) view.findViewById(R.id.dialog_btnToQzone);
		Button btnToWxFriend = (Button) view.findViewById(R.id.dialog_btnToWXFriend);
		Button btnToWxCircle = (Button) view.findViewById(R.id.dialog_btnToWXCircle);
		Button btnWechatPay = (Button) view.findViewById(R.id.dialog_btnWechatPay);
		Button btnCancel = (Button) view.findViewById(R.id.dialog_btnCancel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		
		/** 分享到sina
		 */
		btnToSina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
				if(share==null || share.length<=0){
					return;
				}
				//以下只分享了文字和配图
				sina = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
				// When the Weibo app is not installed, a download listener is registered whose
				// cancel callback does nothing.
				if(!sina.isWeiboAppInstalled()){
					sina.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
						}
					});
				}
				sina.checkEnvironment(true);//检查新浪微博的版本等
				
				//消息体
				WeiboMultiMessage wm = new WeiboMultiMessage();
				//文本
				TextObject to = new TextObject();
				// Title, summary and link are joined with no separator; for example, {"Tea",
				// "Fresh", "/t/1", ...} gives "TeaFresh/t/1".
				to.text = share[0]+share[1]+share[2];
				wm.textObject = to;
				// The picture is fetched off the UI thread, then the post is sent.
				new Thread() {
					public void run() {
						//图片
						if(share[3]!=null && share[3].length()>0){
							ImageObject io = new ImageObject();
							InputStream is;
							// If opening or decoding the image throws, the exception is swallowed
							// and the request is still sent without the image.
							try {
								is = new URL(share[3]).openStream();
								Bitmap bm = BitmapFactory.decodeStream(is);
								io.setImageObject(bm);
								wm.imageObject = io;
							} catch (Exception e) {
							}
						}
						//收发器
						SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
						// The current time in milliseconds serves as the transaction id, so two
						// shares started in the same millisecond would get the same id.
						request.transaction = String.valueOf(System.currentTimeMillis());
						request.multiMessage = wm;
						sina.sendRequest(request);
					}
				}.start();
			}
		});
		
		/** 分享到QQ空间客户端
		 */
		btnToQzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(share==null || share.length<=0){
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("req_type", 1);
				bundle.putString("title", share[0]);
				bundle.putString("summary", share[1]);
				bundle.putString("targetUrl", share[2]);
				
				ArrayList<String> imageUrls = new ArrayList<String>();
				if(share[3]!=null && share[3].length()>0){
					imageUrls.add(share[3]);
				}
				// The image list is always put into the bundle, and it is empty when share[3] has
				// no URL.
				bundle.putStringArrayList("imageUrl", imageUrls);
				
				UShare.doShareToQzone(context, bundle);
			}
		});
		
		/** 分享到微信朋友
		 */
		btnToWxFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the Sina and Qzone buttons, this one has no null or empty check, so share
				// is passed on as it is.
				dialog.dismiss();
				//具体操作在WXEntryActivity中实现
				WXEntryActivity.sendToWX(context, share, "to_friend");
			}
		});
		
		/** 分享到微信朋友圈
		 */
		btnToWxCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//具体操作在WXEntryActivity中实现
				WXEntryActivity.sendToWX(context, share, "to_circle");
			}
		});
		
		/** 启动微信支付的Activity
		 */
		btnWechatPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Opens WechatPayActivity from the given context; share is not used.
				context.startActivity(new Intent(context, WechatPayActivity.class));
			}
		});
		
		/** 取消按钮，点击对话框消失
		 */
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
}
