/*
 * Starts sign-in with QQ or Sina Weibo and reports the resulting account id back to a screen. It
 * does this by posting an android.os.Message to the static handler of SetActivity or
 * LoginActivity. The flag string picks both the target handler and the what code: 0 for QQ
 * binding, 1 for QQ login, 2 for Weibo login and 3 for Weibo binding. On success obj holds the id,
 * on error an empty string, and a cancel posts nothing.
 */
package hz.gsq.sbn.sb.help;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.parse.QqLoginParse;

import org.json.JSONObject;

public class HelperLogin 
{

	/**
	 * 获取QQ openid
	 * @param context
	 * @param flag:set_qq_bind为绑定QQ
	 */
	public static void getOpenid(final Context context, final String flag) 
	{
		String mAppid = "YOUR_QQ_APP_ID";
		QQAuth mQQAuth = QQAuth.createInstance(mAppid, context);
		Tencent mTencent = Tencent.createInstance(mAppid, context);
		// If a QQ session is already valid, it is logged out first so that login starts again and
		// a message is always sent.
		if (mQQAuth.isSessionValid()) 
		{
			mQQAuth.logout(context);
		}
		if (!mQQAuth.isSessionValid()) 
		{
			IUiListener listener = new IUiListener() 
			{
				@Override
				public void onError(UiError e) 
				{
					// Errors still post a message, with an empty obj, so the waiting screen can
					// tell a failure apart from no reply. A flag other than set_qq_bind or login
					// posts nothing.
					Message msg = new Message();
					msg.obj = "";
					if (flag.equals("set_qq_bind")) 
					{
						msg.what = 0;
						SetActivity.handler.sendMessage(msg);
					}else if(flag.equals("login")) 
					{
						msg.what = 1;
						LoginActivity.handler.sendMessage(msg);
					}
				}

				@Override
				public void onComplete(Object response) 
				{
					// The response is cast to JSONObject, and its text form is handed to
					// QqLoginParse to extract the id.
					JSONObject json = (JSONObject) response;
					String str = String.valueOf(json);
					String authorid = QqLoginParse.get(str);
					Message msg = new Message();
					msg.obj = authorid;
					if (flag.equals("set_qq_bind")) 
					{
						msg.what = 0;
						SetActivity.handler.sendMessage(msg);
					}else if(flag.equals("login")) 
					{
						msg.what = 1;
						LoginActivity.handler.sendMessage(msg);
					}
				}

				@Override
				public void onCancel() 
				{
					
				}
			};
			// The context is cast to Activity, so callers must pass an Activity, not an
			// application context.
			mTencent.loginWithOEM((Activity) context, "all", listener, "10000144",
					"10000144", "xxxx");
		} else 
		{
			mQQAuth.logout(context);
		}
	}
	
	
	/**
	 * 获取新浪微薄uid
	 * @param context
	 * @param flag:set_sina_bind为绑定新浪微薄
	 */
	public static void getSinaUid(Context context, final String flag) 
	{
		WeiboAuth weibo = new WeiboAuth(context, "YOUR_WEIBO_APP_KEY",
				"http://www.socialsecurity.example", "");
		weibo.anthorize(new WeiboAuthListener() 
		{
			@Override
			public void onWeiboException(WeiboException arg0)
			{
				Message msg = new Message();
				msg.obj = "";
				if (flag.equals("login")) 
				{
					msg.what = 2;
					LoginActivity.handler.sendMessage(msg);
					
				}else if (flag.equals("set_sina_bind")) 
				{
					msg.what = 3;
					SetActivity.handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onComplete(Bundle bundle) 
			{
				// The uid comes from the access token parsed out of the bundle returned by the
				// authorization flow.
				Oauth2AccessToken accessToken = Oauth2AccessToken
						.parseAccessToken(bundle);
				String uid = accessToken.getUid();
				Message msg = new Message();
				msg.obj = uid;
				if (flag.equals("login")) 
				{
					msg.what = 2;
					LoginActivity.handler.sendMessage(msg);
					
				}else if (flag.equals("set_sina_bind")) 
				{
					msg.what = 3;
					SetActivity.handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onCancel() 
			{
				
			}
		});
	}

}
