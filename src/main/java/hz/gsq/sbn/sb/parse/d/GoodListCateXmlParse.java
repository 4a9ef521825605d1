/*
 * Parses a UTF-8 category XML stream into a list of GoodList_Cate headed by a fixed entry built
 * from "0" and a constant label. Each category element becomes one entry, filled from its cate_id
 * and cate_name children and appended when the category closes.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.GoodList_Cate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GoodListCateXmlParse {

	public static List<GoodList_Cate> get(InputStream is) {
		List<GoodList_Cate> list_cate = null;
		GoodList_Cate cate = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tagName = parser.getName();
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						list_cate = new ArrayList<GoodList_Cate>();
                        // The fixed entry is added at START_DOCUMENT, before any parsed category,
                        // so it is always first; cate is then reset so that tags before the first
                        // category are ignored.
                        cate = new GoodList_Cate("0", "全部");
                        list_cate.add(cate);
                        cate = null;
						break;
					case XmlPullParser.START_TAG:
						if (tagName.equals("category")) {
                            cate = new GoodList_Cate();
						}
						else {
						    if (cate != null) {
						        // Any other child element inside a category is read as text and
						        // dropped.
						        String str = parser.nextText();
		                        {if (tagName.equals("cate_id")) { cate.setCate_id(str); }}
		                        {if (tagName.equals("cate_name")) { cate.setCate_name(str); }}
		                    }
						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equals("category") && cate != null) {
						    list_cate.add(cate);
		                    cate = null;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("huzx", "GoodListCateXmlParse class is exception");
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return list_cate;
	}

}
