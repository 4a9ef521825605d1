/*
 * Handles JPush broadcasts: saves the registration id, bumps unread counters on MainActivity for
 * custom messages, and on a tapped notification reports the open, then launches WelcomActivity
 * when MainActivity.instance is null. Custom messages count only for a uid other than "0" and only
 * while MainActivity.instance exists. The msgtype in the JSON extra picks the counter:
 * "publish_info" raises num_dynamic, "add_order" raises num_business, and any other type is
 * ignored.
 */
package hz.gsq.sbn.sb.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.sys.WelcomActivity;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import org.json.JSONObject;

public class JPushBroad extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (intent.getAction().equals(JPushInterface.ACTION_REGISTRATION_ID)) {
			String reg_id = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Sp_data.setRegId(context, reg_id);
		} else if (intent.getAction().equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
			try {
				String uid = IDUtil.get_uid(context);
				// A uid of "0" skips all custom message handling.
				if (!uid.equals("0")) {
					String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
					if (extra != null && extra.length() > 0) {
						JSONObject jsonobj = new JSONObject(extra);
						// getString throws when msgtype is missing; the catch below absorbs that
						// and JSON parse errors, so a malformed extra is dropped with only a stack
						// trace.
						String msgtype = jsonobj.getString("msgtype"); 
						if(msgtype.equals("publish_info")){
							if(MainActivity.instance != null){
								MainActivity.num_dynamic++;
								ShowCommon.msgControl(context,"num_dynamic");
							}
						}else if(msgtype.equals("add_order")){
							if(MainActivity.instance != null){
								MainActivity.num_business++;
								ShowCommon.msgControl(context,"num_business");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
		} else if (intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
			// 统计点击数
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			JPushInterface.reportNotificationOpened(context, msgId);
			if (MainActivity.instance == null) {
				Intent i = new Intent(context, WelcomActivity.class);
				// NEW_TASK is needed because a receiver's context is not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} else if (intent.getAction().equals(JPushInterface.ACTION_RICHPUSH_CALLBACK)) {
			// 富媒体
		}
	}

}
