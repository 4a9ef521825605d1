/*
 * Sends one file as the "file" part of a multipart POST, labelled image/jpeg, and returns the
 * response stream only when the server answers 200. The URL is escaped through MyHttp.encode
 * before connecting.
 */
package hz.gsq.sbn.sb.net;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传图片: multipart/form-data 的 file 字段, 返回服务器的响应流
 */
public class UploadPic {

	public static InputStream uploadFile(Context context, String filePath, String url) throws Exception {
		// The boundary carries the current time so it is unlikely to appear inside the file bytes;
		// the body is the part header, then the raw file copied in 4096-byte chunks, then the
		// closing boundary ending in --.
		String boundary = "----sbn" + System.currentTimeMillis();
		File file = new File(filePath);
		HttpURLConnection conn = (HttpURLConnection) new URL(MyHttp.encode(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;) {
					out.write(b, 0, n);
				}
			} finally {
				in.close();
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn.getInputStream();
	}
}
