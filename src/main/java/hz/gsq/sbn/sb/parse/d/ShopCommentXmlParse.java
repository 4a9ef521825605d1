/*
 * Streams UTF-8 XML from the given input through an Android pull parser and turns each comment
 * element into a Local_Comment. Each Local_Comment is started at the comment start tag, filled
 * from the text of the child tags that follow, and appended to the result list at the matching end
 * tag. The stream is closed before the method returns, whether or not parsing succeeded.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.Local_Comment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 评论
 */
public class ShopCommentXmlParse {

    /**
     * Returns the comments completed so far, or an empty list when none were found. If a parse
     * error occurs midway, the earlier comments are still returned. Null comes back only if the
     * parser fails before its first event.
     */
    public static List<Local_Comment> get(InputStream inStream) {

        List<Local_Comment> list = null;
        Local_Comment comment = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                String tagName = parser.getName();// 获取当前标签的名称

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The parser always starts on START_DOCUMENT, so the list exists before
                        // any tag is handled.
                        list = new ArrayList<Local_Comment>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (tagName.equals("comment")) {
                            comment = new Local_Comment();
                            // Leaving the switch here skips nextText, which cannot be used on the
                            // comment element because it has children.
                            break;
                        }
                        if (comment != null) {
                            // nextText moves the parser to the field's end tag. Text is read only
                            // while a comment is open, so field tags outside a comment are passed
                            // over.
                            String text = parser.nextText();

                            if (tagName.equals("id"))
                                comment.setId(text);

                            if (tagName.equals("portrait"))
                                comment.setPortrait(text);

                            if (tagName.equals("buyer_name"))
                                comment.setBuyer_name(text);

                            if (tagName.equals("content"))
                                comment.setContent(text);

                            if (tagName.equals("evaluation_pic"))
                                comment.setEvaluation_pic(text);

                            if (tagName.equals("evaluation"))
                                comment.setEvaluation(text);

                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Clearing comment after adding it keeps stray field tags between comments
                        // from changing an object that is already in the list.
                        if (tagName.equals("comment") && comment != null) {
                            list.add(comment);
                            comment = null;
                        }
                        break;
                    default:
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e("huzx", "GroupCommentXmlParse class is exception");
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
