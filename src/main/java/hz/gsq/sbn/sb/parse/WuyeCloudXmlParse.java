/*
 * Pull-parses the overview reply into one WuyeCloud whose list gets a Wuye for each complete wuye
 * element. The cloud and the list are linked at START_DOCUMENT, so entries added later show up in
 * the returned object without another set call. On an exception it logs and returns whatever was
 * built so far.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.Wuye;
import hz.gsq.sbn.sb.domain.WuyeCloud;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads xiaoqu_wuye, repair_count and the wuye entries of the property-cloud overview. The stream is
 * closed on every path.
 */
public class WuyeCloudXmlParse {
	/**
	 * 读取物业云概况; null when the stream cannot be read at all
	 */
	public static WuyeCloud get(InputStream is) {
		WuyeCloud cloud = null;
		List<Wuye> list = new ArrayList<Wuye>();
		Wuye wuye = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				// START_DOCUMENT is the first event after a successful setInput, so cloud exists
				// before any tag is handled, and if setInput throws, cloud stays null.
				case XmlPullParser.START_DOCUMENT:
					cloud = new WuyeCloud();
					cloud.setList(list);
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("wuye")) {
						wuye = new Wuye();
					} else if (wuye != null) {
						String text = parser.nextText();
						if (name.equals("name")) {
							wuye.setName(text);
						}
						if (name.equals("company")) {
							wuye.setCompany(text);
						}
						if (name.equals("count")) {
							wuye.setCount(text);
						}
						if (name.equals("time")) {
							wuye.setTime(text);
						}
					} else if (name.equals("xiaoqu_wuye")) {
						cloud.setXiaoqu_wuye(parser.nextText());
					} else if (name.equals("repair_count")) {
						cloud.setRepair_count(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// An entry is added only at its own end tag.
					if (parser.getName().equals("wuye") && wuye != null) {
						list.add(wuye);
						wuye = null;
					}
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			Log.e("appdev", "WuyeCloudXmlParse class is exception");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cloud;
	}

}
