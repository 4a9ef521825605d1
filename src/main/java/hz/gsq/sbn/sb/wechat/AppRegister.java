/*
 * On each broadcast received, creates a WeChat API instance from the receiving context and
 * registers the app id from Constants with WeChat.
 */
package hz.gsq.sbn.sb.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver
{
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(Constants.APP_ID);//将应用的appId注册到微信
	}
}
