/*
 * Shows the login progress text in the centered-progress layout and closes itself one second
 * later.
 */
package hz.gsq.sbn.sb.activity.sys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;

/**
 * 第三方登录(QQ/新浪)请求发出后显示的过渡界面: 显示"正在登录…", 1秒后自行关闭
 */
public class TempActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_center_progress);
		((TextView) findViewById(R.id.include_tvHintMsg)).setText(getString(R.string.pb_msg_login));
		// The Handler belongs to the main thread, so finish runs there; the delayed call is never
		// cancelled and fires even if the screen was closed earlier.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}
}
