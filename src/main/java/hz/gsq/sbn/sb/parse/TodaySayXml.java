/*
 * Pulls the text of id and title tags found anywhere in the stream into a two-element array, and
 * leaves the stream open for the caller to close.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 今日一说: say[0] 资讯id, say[1] 内容; 解析失败为null
 */
public class TodaySayXml {

	public static String[] get(InputStream is) {
		// Starts as two empty strings, so a missing tag leaves "" in that slot, and a repeated tag
		// overwrites the earlier value.
		String[] say = { "", "" };
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					if (parser.getName().equals("id")) {
						say[0] = parser.nextText();
					} else if (parser.getName().equals("title")) {
						say[1] = parser.nextText();
					}
				}
			}
		} catch (Exception e) {
			Log.e("appdev", "TodaySayXml class is exception");
			return null;
		}
		return say;
	}
}
