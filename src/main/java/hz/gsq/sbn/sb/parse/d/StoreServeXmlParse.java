/*
 * Reads UTF-8 store XML with a pull parser and builds one StoreServe per store element. Its fields
 * are set from text-only child tags, and it is added to a fresh list at the store end tag. It
 * follows the same start, fill and add cycle as ShopCommentXmlParse, and it closes the input
 * stream in every case.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.StoreServe;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class StoreServeXmlParse {

	/**
	 * Returns an empty list when no store elements occur, the stores parsed before an error when
	 * one occurs, and null only if the parser could not start.
	 */
	public static List<StoreServe> get(InputStream inStream) {

		List<StoreServe> list = null;
		StoreServe store = null;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				String tagName = parser.getName();// 获取当前标签的名称

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<StoreServe>();
					break;
				case XmlPullParser.START_TAG:
					if (tagName.equals("store")) {
						store = new StoreServe();
						break;
					}
					// Child tags outside a store element are skipped because store is null there.
					if (store != null) {
						String text = parser.nextText();

						if (tagName.equals("id"))
							store.setId(text);

						if (tagName.equals("name"))
							store.setName(text);

						if (tagName.equals("tel"))
							store.setTel(text);

						if (tagName.equals("address"))
							store.setAddress(text);

						if (tagName.equals("longitude"))
							store.setLongitude(text);

						if (tagName.equals("latitude"))
							store.setLatitude(text);

						if (tagName.equals("remark"))
							store.setRemark(text);

						if (tagName.equals("xy"))
							store.setXy(text);
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equals("store") && store != null) {
						list.add(store);
						store = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("huzx", "StoreServeXmlParse class is exception");
		} finally {
			try {
				if (inStream != null)
					inStream.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return list;
	}

}
