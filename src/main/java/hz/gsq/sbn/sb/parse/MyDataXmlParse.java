/*
 * Parses a personal-profile XML response into one MyData object. The user start tag creates it,
 * and the text of each following element is matched by name and stored. Parse errors are logged,
 * and the method returns the object built so far, or null if no user element was reached. The
 * stream is always closed.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.MyData;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class MyDataXmlParse {
	/**
	 * 个人信息
	 */
	public static MyData get(InputStream is) {
		MyData md = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType(); // 触发第一个事件

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG: // 等于2
					String name = parser.getName();
					if (name.equals("user")) {
						// A repeated user element replaces the earlier object. The break skips
						// reading text from the user tag itself.
						md = new MyData();
						break;
					}

					if (md != null) {
						// Text is read for every element after user, including ones with no
						// setter. An element with children makes nextText throw, which ends the
						// parse early.
						String text = parser.nextText();
						if (name.equals("nc_name")) {
							md.setNc_name(text);
						}
						if (name.equals("user_name")) {
							md.setUser_name(text);
						}
						if (name.equals("real_name")) {
							md.setReal_name(text);
						}

						if (name.equals("acct_money")) {
							md.setAcct_money(text);
						}
						if (name.equals("count_circle")) {
							md.setCount_circle(text);
						}
						if (name.equals("count_friend")) {
							md.setCount_friend(text);
						}
						if (name.equals("gender")) {
							md.setGender(text);
						}
						if (name.equals("birthday")) {
							md.setBirthday(text);
						}
						if (name.equals("gx_say")) {
							md.setGx_say(text);
						}
						if (name.equals("phone_tel")) {
							md.setPhone_tel(text);
						}
						if (name.equals("distance")) {
							md.setDistance(text);
						}
						if (name.equals("portrait")) {
							md.setPortrait(text);
						}
						if (name.equals("phone_mob")) {
							md.setPhone_mob(text);
						}
						if (name.equals("im_qq")) {
							md.setIm_qq(text);
						}
					}

					break;
				case XmlPullParser.END_TAG: // 等于3

					break;
				}
				event = parser.next(); // 下一个标签
			}

		} catch (Exception e) {
			Log.e("appdev", "MyDataXmlParse class is exception");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return md;
	}

}
