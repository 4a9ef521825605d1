/*
 * Static helpers shared by the app: the daily check code sent with requests, formatted clock
 * strings, input checks, two-decimal money arithmetic, picture paths from the gallery or camera,
 * and the version check. getCheckCodeS depends on getSingleDate, so the code changes at local
 * midnight. checkVersion fetches on a worker thread and posts its dialog back to the main looper.
 */
package hz.gsq.sbn.sb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.broad.ManaBroadCast;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 公共方法: 校验码, 时间, 价格, 号码校验, 图片, 版本
 */
public class Utils {

	/** 校验码表单 (有表单时请求为POST) */
	public static List<NameValuePair> getCheckCodeL() {
		// A new list is built on each call, so callers can add their own form fields to it.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("check_code", getCheckCodeS()));
		return list;
	}

	/** 校验码: 当天日期的md5 */
	public static String getCheckCodeS() {
		try {
			// Hashes the local date in "yyyy-MM-dd" form as UTF-8, so it only matches the server's
			// value while both agree on the current day.
			byte[] b = MessageDigest.getInstance("MD5").digest(getSingleDate().getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// %02x turns each of the 16 bytes into two lowercase hex digits, negative bytes
				// included, giving 32 characters.
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			// The code becomes an empty string if MD5 or UTF-8 cannot be used.
			return "";
		}
	}

	/** 网页地址后的校验码 */
	public static String getCheckCodeSP() {
		return "&check_code=" + getCheckCodeS();
	}

	private static String now(String pattern) {
		// A new formatter is made per call, using the device's default time zone and locale.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 刷新时间 */
	public static String getSysTime() {
		return now("MM-dd HH:mm");
	}

	/** yyyy-MM-dd */
	public static String getSingleDate() {
		return now("yyyy-MM-dd");
	}

	/** HH:mm */
	public static String getSingleTime() {
		return now("HH:mm");
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getComTime() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/** 屏幕分辨率 宽*高 */
	public static String getScreenResolution(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, "1080*1920" for a 1080-pixel-wide portrait screen.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** 手机号 */
	public static boolean isTel(String tel) {
		// Exactly 11 digits that start with 1; spaces or a leading + fail the check.
		return tel != null && tel.matches("^1\\d{10}$");
	}

	/** 固定电话 */
	public static boolean isMob(String mob) {
		// A leading 0 plus 2–3 more digits for the area code, an optional dash, then 7–8 digits.
		return mob != null && mob.matches("^0\\d{2,3}-?\\d{7,8}$");
	}

	public static boolean isMail(String mail) {
		return mail != null && mail.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	private static String price(BigDecimal b) {
		// HALF_UP rounding to two places: "2.345" gives "2.35". toPlainString keeps out exponent
		// notation.
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 两位小数 */
	public static String priceFormat(String p) {
		// Input is trimmed; text that is not a number makes BigDecimal throw
		// NumberFormatException.
		return price(new BigDecimal(p.trim()));
	}

	public static String priceAdd(String a, String b) {
		return price(new BigDecimal(a.trim()).add(new BigDecimal(b.trim())));
	}

	public static String priceReduce(String a, String b) {
		return price(new BigDecimal(a.trim()).subtract(new BigDecimal(b.trim())));
	}

	public static String priceMul(String price, String num) {
		// For example, price "3.5" times num "3" gives "10.50".
		return price(new BigDecimal(price.trim()).multiply(new BigDecimal(num.trim())));
	}

	/** 距离范围(米) */
	public static String getFg(Context context) {
		String fg = SharedPrefer.getFgValue(context);
		// A missing or empty saved value falls back to the first entry of fg_value.
		return fg != null && fg.length() > 0 ? fg : ArrayData.fg_value[0];
	}

	/**
	 * 取得相册(local)或相机(camera)图片的路径, 无图片时为null
	 */
	public static String AddPic(Activity activity, String flag, Intent data) throws Exception {
		// Any flag other than "local" is treated as a camera result.
		if (flag.equals("local")) {
			Uri uri = data.getData();
			if (uri == null) {
				return null;
			}
			// A file URI already holds the path; only content URIs need the MediaStore lookup.
			if ("file".equals(uri.getScheme())) {
				return uri.getPath();
			}
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null) {
				return null;
			}
			try {
				// Takes the DATA column of the first row, or null for an empty cursor.
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		}
		// The camera returns only a small bitmap in the "data" extra, so it is written to a file
		// to get a path.
		Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		if (bitmap == null) {
			return null;
		}
		// The current time in milliseconds gives each picture its own name in the cache folder.
		File file = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getPath();
	}

	/**
	 * 检查新版本: 服务器 errorCode 为最新版本号, errorMessage 为下载地址
	 */
	public static void checkVersion(final Activity activity, final String flag) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs on a worker thread because it makes a network call.
					final String[] result = ResultXmlParse.get(MyHttp.getIO(activity, Constants.version_url, null));
					final int code = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					// An update is offered only when the server's number is non-empty and larger
					// than the installed versionCode, e.g. "12" against 11. A non-numeric value
					// throws and is caught below, so nothing is shown.
					final boolean newer = result[0].length() > 0 && Integer.parseInt(result[0]) > code;
					// Dialogs and toasts must be shown on the main thread, so the result is posted
					// to its looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (newer) {
								new AlertDialog.Builder(activity).setTitle(R.string.check_update)
										.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result[1])));
											}
										}).setNegativeButton(R.string.update_later, null).show();
							} else if (flag.equals("set")) {
								// Only the settings screen ("set") tells the user they already
								// have the latest version; other callers stay silent.
								DialogHelper.toastShow_bottom(activity, activity.getString(R.string.update_latest));
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 退出程序 */
	public static void exit(Activity activity) {
		// Resets the static hand-off flags and the MainActivity instance, so a later launch in the
		// same process starts with them as at a fresh start.
		MainActivity.instance = null;
		MainActivity.is_first = true;
		ManaBroadCast.main_start = ManaBroadCast.in_finish = ManaBroadCast.allc_finish = false;
	}
}
