// Stand-in for the Weibo SDK: told when the user declines installing Weibo.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

	void onCancel();
}
