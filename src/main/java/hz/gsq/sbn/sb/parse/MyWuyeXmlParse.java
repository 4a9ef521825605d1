/*
 * Parses a list of property repair records from XML. Each repair_list element becomes one MyWuye,
 * filled from the text of its child elements and appended to the list at its end tag. The list is
 * created at the start-document event, which is the parser's first event, so it exists before any
 * tag is handled. On a parse error, the records completed so far are returned and a half-read
 * record is dropped. The stream is always closed.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.MyWuye;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MyWuyeXmlParse {
	/**
	 * 读取我的物业请修
	 */
	public static List<MyWuye> get(InputStream is) {
		// Stays null only if the parser fails before its first event is handled. A document with
		// no repair_list elements yields an empty list.
		List<MyWuye> wuyeList = null;
		MyWuye wuye = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType(); // 触发第一个事件

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT: 
                    wuyeList = new ArrayList<MyWuye>();  
                    break;   
				case XmlPullParser.START_TAG: // 等于2
					String name = parser.getName();
					if (name.equals("repair_list")) {
						wuye = new MyWuye();
						break;
					}

					if (wuye != null) {
						String text = parser.nextText();
						if (name.equals("repairsid")) {
							wuye.setRepairsid(text);
						}
						if (name.equals("company")) {
							wuye.setCompany(text);
						}
						if (name.equals("project")) {
							wuye.setProject(text);
						}

						if (name.equals("repair_code")) {
							wuye.setRepair_code(text);
						}
						if (name.equals("bxman")) {
							wuye.setBxman(text);
						}
						if (name.equals("regdtm")) {
							wuye.setRegdtm(text);
						}
						if (name.equals("server_time")) {
							wuye.setServer_time(text);
						}
						if (name.equals("reasons")) {
							wuye.setReasons(text);
						}
						if (name.equals("tel")) {
							wuye.setTel(text);
						}
						if (name.equals("repair_from")) {
							wuye.setRepair_from(text);
						}
						if (name.equals("server_style")) {
							wuye.setServer_style(text);
						}
						if (name.equals("status")) {
							wuye.setStatus(text);
						}
					}

					break;
				case XmlPullParser.END_TAG: // 等于3
					if(parser.getName().equals("repair_list") && wuye != null)
					{
						// Appending only at the end tag means a record is added once all its
						// children are read. Clearing the reference stops later tags from landing
						// in it.
						wuyeList.add(wuye);
						wuye = null;
					}
					break;
				}
				event = parser.next(); // 下一个标签
			}

		} catch (Exception e) {
			Log.e("appdev", "MyWuyeXmlParse class is exception");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return wuyeList;
	}

}
