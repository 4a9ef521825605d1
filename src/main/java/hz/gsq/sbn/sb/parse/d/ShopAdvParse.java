/*
 * Collects one Adv per "ads" element from a UTF-8 XML stream, keeping only each one's imageurl,
 * and closes the stream afterwards.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.Adv;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

// 广告
public class ShopAdvParse {
	public static List<Adv> get(InputStream in) {
		List<Adv> list = null;
		Adv adv = null;
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created on the first event, so a document without ads yields an
					// empty list rather than null.
					list = new ArrayList<Adv>();
					break;

				case XmlPullParser.START_TAG:
					if (name.equals("ads")) {
						adv = new Adv();
					}else if(adv != null){
						if (name.equals("imageurl")) {
							adv.setImageurl(pullParser.nextText());
						}
					}
					
					break;

				case XmlPullParser.END_TAG:
					// An Adv is added only when its ads element closes. One still open at an error
					// is dropped, while earlier ones are returned.
					if (name.equals("ads")&& adv != null) {
						list.add(adv);
						adv = null;
					}
					break;

				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			Log.e("appdev", "GroupAdvParse" + "class is exception");
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
