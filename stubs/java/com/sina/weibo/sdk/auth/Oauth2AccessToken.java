// Stand-in for the Weibo SDK: the token read from a sign-in result.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private String uid;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.uid = values.getString("uid", "");
		return token;
	}

	public String getUid() {
		return uid;
	}
}
