/*
 * Drains an InputStream into memory, as a String or as raw bytes, reading 1024 bytes at a time.
 * Neither method closes the stream.
 */
package hz.gsq.sbn.sb.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 类功能：把输入流读取为字符串
 * 
 */
public class IO 
{
	public static String read(InputStream in)
    {
    	byte[] buffer =  null;
		ByteArrayOutputStream out = null;
		try 
		{
			if (in != null) {
				buffer = new byte[1024];
				out = new ByteArrayOutputStream();
				for (int i; (i = in.read(buffer)) != -1;) {
					out.write(buffer, 0, i);
				}
				out.flush();
			}
		} catch (IOException e) 
		{
			// After a read error the bytes gathered so far are still turned into the result, so a
			// failed read gives a shortened string instead of an error.
			Log.e("huzx","IO class is exception");
		}
		// 输入流为空时返回空字符串
		if (out == null) {
			return "";
		}
		byte[] des = out.toByteArray();
		
    	// Bytes are decoded with the platform default charset.
    	return new String(des);
    }

	/**
	 * Reads the stream to its end. A read error is thrown, and the stream is not closed.
	 */
	public static byte[] bytes(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int i; (i = in.read(buffer)) != -1;) {
			out.write(buffer, 0, i);
		}
		return out.toByteArray();
	}
}
