/*
 * Splash screen: it starts three background services, then after two seconds opens MainActivity
 * and finishes itself, so Back from the main screen does not return here.
 */
package hz.gsq.sbn.sb.activity.sys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.service.AllcListService;
import hz.gsq.sbn.sb.service.InRegionService;
import hz.gsq.sbn.sb.service.LatestLocService;

/**
 * 启动页: 开始定位, 加载城市和地区列表, 2秒后进入首页
 */
public class WelcomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sys_welcom);

		// The services are started without waiting for them; the fixed delay below does not depend
		// on their progress.
		startService(new Intent(this, LatestLocService.class));
		startService(new Intent(this, AllcListService.class));
		startService(new Intent(this, InRegionService.class));

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomActivity.this, MainActivity.class));
				finish();
			}
		}, 2000);
	}
}
