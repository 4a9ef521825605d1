/*
 * Pull-parses a store element into a Store, setting one field for each recognised child tag, and
 * returns that object. The Store is created at the store start tag, so any child tags before it
 * are skipped, and a second store tag would replace the first. On any exception it logs and
 * returns whatever was built so far, which may be a partly filled Store or null. The stream is
 * closed whenever it is non-null.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.Store;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 店铺首页头部信息解析类: &lt;store&gt;&lt;storeid/&gt;&lt;name/&gt;...&lt;comments/&gt;&lt;/store&gt;
 */
public class StoreXmlParse {
	/**
	 * 店铺信息, 没有store节点时返回null
	 */
	public static Store get(InputStream is) {
		Store store = null;
		// Parser setup sits inside the try, so a stream that cannot be read still ends with a
		// logged error and, if no store tag was reached, a null result.
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("store")) {
						store = new Store();
					} else if (store != null) {
						// nextText reads each child's text up to its end tag, so children must
						// hold plain text, and an unrecognised tag is read and discarded.
						String text = parser.nextText();
						if (name.equals("storeid")) {
							store.setStoreid(text);
						} else if (name.equals("name")) {
							store.setName(text);
						} else if (name.equals("servicetel")) {
							store.setServicetel(text);
						} else if (name.equals("tel")) {
							store.setTel(text);
						} else if (name.equals("goodscount")) {
							store.setGoodscount(text);
						} else if (name.equals("description")) {
							store.setDescription(text);
						} else if (name.equals("store_logo")) {
							store.setStore_logo(text);
						} else if (name.equals("uptime")) {
							store.setUptime(text);
						} else if (name.equals("lastfee")) {
							store.setLastfee(text);
						} else if (name.equals("transfee")) {
							store.setTransfee(text);
						} else if (name.equals("pay_type")) {
							store.setPay_type(text);
						} else if (name.equals("order_type")) {
							store.setOrder_type(text);
						} else if (name.equals("longitude")) {
							store.setLongitude(text);
						} else if (name.equals("latitude")) {
							store.setLatitude(text);
						} else if (name.equals("dtod")) {
							store.setDtod(text);
						} else if (name.equals("city_id")) {
							store.setCity_id(text);
						} else if (name.equals("yysj")) {
							store.setYysj(text);
						} else if (name.equals("comments")) {
							store.setComments(text);
						}
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.e("appdev", "StoreXmlParse class is exception");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return store;
	}
}
