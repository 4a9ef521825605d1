// Stand-in for the QQ SDK: sign-in answers at once with the openid from system property sbn.qq.openid;
// a Qzone share is recorded in lastShare and reported done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** The last Qzone share's parameters, for tests. */
	public static Bundle lastShare;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void loginWithOEM(Activity activity, String scope, IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			json.put("openid", System.getProperty("sbn.qq.openid", "qq-openid-1"));
			json.put("access_token", "qq-token");
			json.put("expires_in", "7776000");
		} catch (JSONException e) {
			listener.onError(new UiError());
			return;
		}
		listener.onComplete(json);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
		} catch (JSONException e) {
		}
		listener.onComplete(json);
	}
}
