/*
 * Reads a link-share XML response from the stream into one Share object, using a pull parser that
 * steps through events until the end of the document. The object is created at the info_link start
 * tag. After that, each start tag has its text read and matched against the known field names. Any
 * parse error is logged, and whatever object was built so far is returned. The stream is closed in
 * every case.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.Share;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class LinkInfoXmlParse {

    /**
     * 解析链接分享信息
     */
    public static Share get(InputStream is) {
        // Stays null, and is returned as null, when no info_link element is reached before the end
        // or before a failure.
        Share Share = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int event = parser.getEventType(); // 触发第一个事件

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG: // 等于2
                        String name = parser.getName();
                        if (name.equals("info_link")) {
                            // A later info_link start replaces the object, so only the last one
                            // read is returned. The break leaves the switch and skips the text
                            // read below.
                            Share = new Share();
                            break;
                        }
                        if (Share != null) {
                            // Read before the name checks, so the text of unknown tags is consumed
                            // too. nextText moves the parser to the element's end tag and throws
                            // if the element holds child elements, which ends parsing through the
                            // catch.
                            String text = parser.nextText();
                            if (name.equals("user_name")) {
                                Share.setUser_name(text);
                            }
                            if (name.equals("is_topic")) {
                                Share.setIs_topic(text);
                            }
                            if (name.equals("comment_count")) {
                                Share.setComment_count(text);
                            }
                            if (name.equals("tel")) {
                                Share.setTel(text);
                            }
                            if (name.equals("mob")) {
                                Share.setMob(text);
                            }
                            if (name.equals("ptitle")) {
                                Share.setPtitle(text);
                            }
                            if (name.equals("pdescription")) {
                                Share.setPdescription(text);
                            }
                            if (name.equals("purl")) {
                                Share.setPurl(text);
                            }
                            if (name.equals("previewImageUrl")) {
                                Share.setPreviewImageUrl(text);
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG: // 等于3

                        break;
                }
                event = parser.next(); // 下一个标签
            }

        } catch (Exception e) {
            Log.e("appdev", "LinkInfoXmlParse class is exception");
        }
        finally{
            if(is != null)
            {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Share;
    }
}
