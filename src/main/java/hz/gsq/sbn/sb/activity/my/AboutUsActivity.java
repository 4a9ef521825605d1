/*
 * Shows the installed app's version name under a title; a click on the back image closes the
 * screen.
 */
package hz.gsq.sbn.sb.activity.my;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;

/**
 * 关于我们: 显示应用的版本号
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_aboutus);
		ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvVersion = (TextView) findViewById(R.id.about_us_tvVersion);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.about_us_title));
		// getPackageInfo declares a checked exception; if it is thrown, the version view keeps
		// whatever text the layout gives it.
		try {
			tvVersion.setText("版本号: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered, so any click reaching here closes the screen.
		finish();
	}
}
