package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads num and is_open from anywhere in the document, at any depth.
 */
public class UserCircleNumXmlParse {
	/**
	 * 获取同步圈子数: num[0] 同步圈子数量, num[1] 能否开店("0" 不能); null when the reply cannot be read
	 */
	public static String[] get(InputStream is) {
		String[] num = new String[] { "", "" };
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("num")) {
						num[0] = parser.nextText();
					}
					if (name.equals("is_open")) {
						num[1] = parser.nextText();
					}
				}
				event = parser.next();
			}

		} catch (Exception e) {
			Log.e("appdev", "UserCircleNumXmlParse class is exception");
			num = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return num;
	}

}
