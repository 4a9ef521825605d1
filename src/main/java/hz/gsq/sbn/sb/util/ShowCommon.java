/*
 * Small UI helpers used by many screens: toasts, list/empty/loading visibility, image display,
 * badge counts, a location refresh and a background call. Most methods only touch views, so they
 * run on the main thread. freshDeal pairs a one-shot broadcast receiver with LatestLocService, and
 * msgControl reads counters and views that live in static fields of MainActivity.
 */
package hz.gsq.sbn.sb.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.service.LatestLocService;

/**
 * 各页面共用的提示和显示
 */
public class ShowCommon {

	public static void timeOutHint(Context context) {
		DialogHelper.toastShow_bottom(context, "网络连接超时,请稍后重试");
	}

	public static void loader(Context context, String url, ImageView iv) {
		// Uses the shared ImageLoader instance; the context is not needed for the call.
		ImageLoader.getInstance().displayImage(url, iv);
	}

	/** 发布/提交的结果: "1"成功并关闭页面, 否则提示服务器的消息 */
	public static void publishResult(Activity activity, String flag, String[] result) {
		// result[0] of "1" means success. The wording is picked by flag: "add_circle" gives 添加成功,
		// "on_repair" or "open_shop" gives 提交成功, and any other flag gives 发布成功.
		if (result != null && result[0].equals("1")) {
			DialogHelper.toastShow(activity, flag.equals("add_circle") ? "添加成功" : flag.startsWith("on_")
					|| flag.equals("open_shop") ? "提交成功" : "发布成功");
			activity.finish();
		} else {
			// Shows the server's message from result[1] when it has one; a null result or an empty
			// message falls back to a generic failure text.
			DialogHelper.toastShow(activity, result == null || result[1].length() == 0 ? "提交失败" : result[1]);
		}
	}

	public static void upExceptionHint(Activity activity, RelativeLayout pb) {
		// Hides the upload progress overlay first so the screen is usable again.
		pb.setVisibility(View.GONE);
		DialogHelper.toastShow(activity, "图片上传失败,请重试");
	}

	public static void haveData(TextView tvNoData, ListView lv, RelativeLayout pb) {
		tvNoData.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		// Screens without a loading overlay pass null.
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
	}

	public static void noData(TextView tvNoData, RelativeLayout rlLoading, ListView lv) {
		tvNoData.setVisibility(View.VISIBLE);
		rlLoading.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
	}

	/** 重新定位, 定位后显示所在位置 */
	public static void freshDeal(String flag, final TextView tvLocation, final Activity activity) {
		// Shows the "locating" text until the broadcast arrives.
		tvLocation.setText(R.string.circle_bottom_locationing);
		// The receiver is registered before the service starts, so the finish broadcast cannot
		// arrive before anything is listening.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregisters on the first broadcast, so each call updates the label only once.
				activity.unregisterReceiver(this);
				String[] loc = SharedPrefer.getLngLat(activity);
				if (loc != null) {
					// Shows the fourth entry of the saved location; if nothing was saved, the
					// "locating" text stays.
					tvLocation.setText(loc[3]);
				}
			}
		}, new IntentFilter("com.service.latestloc.finish"));
		activity.startService(new Intent(activity, LatestLocService.class));
	}

	/** 电话拨打计数, 不处理返回 */
	public static void controlTelCount(final Context context, final String url) {
		// Runs on its own thread because Android forbids network calls on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					// Only the request matters; the response stream is closed unread.
					MyHttp.getIO(context, url, null).close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 首页红点消息数 */
	public static void msgControl(Context context, String flag) {
		// "num_dynamic" picks the dynamic counter, badge and text; any other flag picks the
		// business ones.
		int num = flag.equals("num_dynamic") ? MainActivity.num_dynamic : MainActivity.num_business;
		View ll = flag.equals("num_dynamic") ? MainActivity.llRed_dynamic : MainActivity.llRed_business;
		TextView tv = flag.equals("num_dynamic") ? MainActivity.tvRedNum_dynamic : MainActivity.tvRedNum_business;
		// Returns early while MainActivity's badge view is not set yet.
		if (ll == null) {
			return;
		}
		// A count of 0 hides the badge; 3 shows it with "3".
		ll.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		tv.setText(num + "");
	}
}
