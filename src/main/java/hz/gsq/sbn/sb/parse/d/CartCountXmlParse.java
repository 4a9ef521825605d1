/*
 * Reads a UTF-8 XML stream with a pull parser and returns the text of its cartcount element, or
 * null if none is found; the stream is closed before returning.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class CartCountXmlParse {

	public static String get(InputStream is) {
		String cart_count = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tagName = parser.getName();
				switch (eventType) {
					// 开始解析某个结点
				case XmlPullParser.START_TAG:
					// Each later cartcount overwrites the earlier one, so the last one wins.
					if (tagName.equals("cartcount")) {
						cart_count = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Errors are only logged; the value read before the failure, if any, is returned.
			Log.e("huzx", "CartCountXmlParse class is exception");
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return cart_count;
	}

}
