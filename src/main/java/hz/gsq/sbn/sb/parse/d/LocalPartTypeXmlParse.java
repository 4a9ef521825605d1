/*
 * Reads a category list from an XML stream with Android's pull parser and returns it as Fast_Cate
 * objects, with a fixed 全部 entry ahead of every parsed one. The method walks parser events in
 * order. A category start tag opens a new object, and cate_id and cate_name tags inside it fill it
 * from their text. The category end tag appends it to the list. On any exception the error is
 * logged and the entries gathered so far are returned, and the stream is closed in every case.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.j.Fast_Cate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 分类数据解析
 *
 */
public class LocalPartTypeXmlParse {
    public static List<Fast_Cate> get(InputStream inputStream) {
        List<Fast_Cate> list = new ArrayList<Fast_Cate>();
        XmlPullParser xmlPullParser = null;
        try {
            // 获得pull解析实例
            xmlPullParser = Xml.newPullParser();
            // 设置输入源、编码
            xmlPullParser.setInput(inputStream, "UTF-8");
            // 获取当前事件
            int eventType = xmlPullParser.getEventType();
            // The category being built, or null when the parser is outside a category element;
            // while null, other tags are skipped without reading their text.
            Fast_Cate cate = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                switch (eventType) {
                    // The parser reports START_DOCUMENT once, as its first event, so the 全部 entry
                    // always sits at index 0.
                    case XmlPullParser.START_DOCUMENT:// 开始
                        // 先加入“全部”分类
                        cate = new Fast_Cate("","全部");
                        list.add(cate);
                        cate = null;
                        break;
                    case XmlPullParser.START_TAG://开始标签
                        if (name.equals("category")) {
                            cate = new Fast_Cate();
                        } else if (cate != null) {
                            // 获取标签的文本内容
                            String text = xmlPullParser.nextText();
                            if (name.equals("cate_id")) {
                                cate.setCate_id(text);
                            }
                            if (name.equals("cate_name")) {
                                cate.setCate_name(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG://结束标签
                        // The null check keeps a closing category tag with no open record from
                        // adding anything.
                        if (name.equals("category") && cate != null) {
                            list.add(cate);
                            cate = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            Log.e("jdoe", "LocalPartTypeXmlParse class is exception");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
