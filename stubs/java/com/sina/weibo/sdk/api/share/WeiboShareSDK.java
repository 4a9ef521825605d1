// Stand-in for the Weibo SDK: Weibo "installed"; a share is recorded in lastRequest and reported sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

	/** The last post shared to "Weibo", for tests. */
	public static SendMultiMessageToWeiboRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean isWeiboAppInstalled() {
				return true;
			}

			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			@Override
			public boolean checkEnvironment(boolean showDownloadDialog) {
				return true;
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				lastRequest = request;
				return true;
			}
		};
	}
}
