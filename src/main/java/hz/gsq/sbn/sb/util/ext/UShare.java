/*
 * Shares a Bundle of parameters to QQ Zone through the Tencent SDK on a new background thread. It
 * prints the error or response to standard output and ignores cancellation.
 */
package hz.gsq.sbn.sb.util.ext;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UShare {

	/** QQ空间分享 */
	public static void doShareToQzone(Context context,
			final Bundle params) {
		final Tencent tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", context);
		// context must be an Activity, or this cast throws ClassCastException before any thread
		// starts.
		final Activity activity = (Activity) context;

		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onCancel() {
					}
					@Override
					public void onError(UiError e) {
						System.out.println(""+e);
					}
					@Override
					public void onComplete(Object resp) {
						System.out.println(resp);
					}
				});
			}
		}).start();

	}

}
