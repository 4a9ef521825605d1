/*
 * Parses a UTF-8 XML stream of info elements into CommonTel entries, appends them to the static
 * CommonTelActivity.list and returns that list. Each info start tag opens a new entry, each child
 * element's text is matched to one field, and the info end tag adds the entry to the shared list.
 * The list is created only when null and is never cleared here, so a second call appends to the
 * entries from the first.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.commontel.CommonTelActivity;
import hz.gsq.sbn.sb.domain.d.CommonTel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CommonTelXmlParse {

	public static List<CommonTel> get(InputStream is) {
		CommonTel ct = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tagName = parser.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if (tagName.equals("info")) {
							ct = new CommonTel();
							break;
						}
						if (ct != null) {
							// Text is read before matching, so an unknown child tag inside info is
							// consumed and dropped; nextText leaves the parser on the child's end
							// tag, so child end tags never reach the END_TAG case.
							String str = parser.nextText();
							if (tagName.equals("id")) {
								ct.setId(str);
								break;
							}
							if (tagName.equals("name")) {
								ct.setName(str);
								break;
							}
							if (tagName.equals("phone")) {
								ct.setPhone(str);
								break;
							}
                            if (tagName.equals("phone2")) {
                                ct.setPhone2(str);
                                break;
                            }
                            if (tagName.equals("phone3")) {
                                ct.setPhone3(str);
                                break;
                            }
                            if (tagName.equals("phone4")) {
                                ct.setPhone4(str);
                                break;
                            }
							if (tagName.equals("remark")) {
								ct.setRemark(str);
								break;
							}
                            if (tagName.equals("remark2")) {
                                ct.setRemark2(str);
                                break;
                            }
                            if (tagName.equals("remark3")) {
                                ct.setRemark3(str);
                                break;
                            }
                            if (tagName.equals("remark4")) {
                                ct.setRemark4(str);
                                break;
                            }
							if (tagName.equals("address")) {
								ct.setAddress(str);
								break;
							}
							if (tagName.equals("click_times")) {
								ct.setClick_times(str);
								break;
							}
							if (tagName.equals("classes")) {
								ct.setClasses(str);
								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equals("info") && ct != null) {
							// The list is created lazily on the first finished entry, so if the
							// stream has no info element and the list was null, the method returns
							// null.
							if (CommonTelActivity.list == null) {
								CommonTelActivity.list = new ArrayList<CommonTel>();
							}
							CommonTelActivity.list.add(ct);
							ct = null;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// On an error, the entries finished before it stay in the list and are returned.
			Log.e("huzx", "CommonTelXmlParse class is exception");
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return CommonTelActivity.list;
	}

}
