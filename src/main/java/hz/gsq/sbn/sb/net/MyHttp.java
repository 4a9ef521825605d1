/*
 * Opens an HTTP connection to an escaped URL, sends form pairs as a POST body when given, and
 * returns the response stream only on status 200. When getIO gets a Context it checks connectivity
 * first. getJson passes no Context and reads the whole body into a String. UploadPic reuses
 * encode, so both build URLs the same way.
 */
package hz.gsq.sbn.sb.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求: list为null时GET, 否则以UTF-8表单POST; 返回响应流
 */
public class MyHttp {

	/** 网络是否可用 */
	public static boolean isNetConnnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null, so a missing manager counts as no network instead of
		// throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static InputStream getIO(Context context, String url, List<NameValuePair> list) throws Exception {
		if (context != null && !isNetConnnection(context)) {
			throw new IOException("网络不可用");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// Each pair becomes name=value joined by &, and a null value becomes an empty string, so
		// the pairs a=1 and b=null give a=1&b=.
		if (list != null) {
			StringBuilder sb = new StringBuilder();
			for (NameValuePair p : list) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
		}
		// For a GET the request is sent here, and any status other than 200 disconnects and
		// throws, so callers only ever receive the body of a successful reply.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn.getInputStream();
	}

	/** 响应内容(JSON)为字符串 */
	public static String getJson(String url, List<NameValuePair> list) throws Exception {
		InputStream is = getIO(null, url, list);
		try {
			return IO.read(is);
		} finally {
			is.close();
		}
	}

	/** 地址里的中文, 空格等按UTF-8转码, 地址本身的 & = + % 等不变 */
	static String encode(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.trim().getBytes("UTF-8")) {
			int c = b & 0xff;
			// Works on UTF-8 bytes, so a common Chinese character becomes three %XX groups and a
			// space becomes %20; % itself is left alone, so an already escaped URL is not escaped
			// twice.
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
