// Stand-in for the Weibo SDK: sign-in answers at once with the uid from system property sbn.weibo.uid.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", System.getProperty("sbn.weibo.uid", "weibo-uid-1"));
		values.putString("access_token", "weibo-token");
		values.putString("expires_in", "7776000");
		listener.onComplete(values);
	}
}
