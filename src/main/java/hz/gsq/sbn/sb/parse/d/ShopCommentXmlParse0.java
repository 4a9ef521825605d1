/*
 * Parses comment XML the same way as ShopCommentXmlParse, but appends each completed Local_Comment
 * to the static StoreCommentActivity.list1, creating that list on first use. Because nothing here
 * empties the list, repeated calls add to what earlier calls stored.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.fast.StoreCommentActivity;
import hz.gsq.sbn.sb.domain.d.Local_Comment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 评论
 * 
 */
public class ShopCommentXmlParse0 {

	public static List<Local_Comment> get(InputStream inStream) {

		Local_Comment comment = null;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				String tagName = parser.getName();// 获取当前标签的名称

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equals("comment")) {
						comment = new Local_Comment();
						break;
					}
					if (comment != null) {
						// The text of every child tag inside a comment is consumed, even when no
						// setter below matches its name.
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
					if (tagName.equals("comment") && comment != null) {
						// The list is created only when a comment completes, so a document with no
						// comment leaves list1 as it was, which may be null.
						if (StoreCommentActivity.list1 == null) {
							StoreCommentActivity.list1 = new ArrayList<Local_Comment>();
						}
						StoreCommentActivity.list1.add(comment);
						comment = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("huzx", "GroupCommentXmlParse0 class is exception");
		} finally {
			try {
				if (inStream != null)
					inStream.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		// Returns the shared list object itself, so the caller and StoreCommentActivity see the
		// same object.
		return StoreCommentActivity.list1;
	}
}
