/*
 * Reads the goods of an order that is to be reviewed from an XML stream and returns them as
 * OComment_Good objects. A goods start tag opens a record, and the following child tags set order,
 * store, seller, record and goods ids, goods name, image, quantity and price as raw strings. The
 * goods end tag adds the record to the list made at the first event and clears it. Child tags are
 * read with nextText only while a record is open, so the root and other container elements are
 * stepped over. Any exception is logged, and the stream is closed before the method returns.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.OComment_Good;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 订单评价-商品数据解析
 */
public class OCommentGoodXmlParse {
    /**
     * Returns one OComment_Good per goods element, in document order. The list is created at
     * START_DOCUMENT, so it is empty rather than null when there are no goods. It is null if
     * parsing fails at any point, so a partial list is never returned. The stream is closed here.
     */
    public static List<OComment_Good> get(InputStream inputStream) {
        XmlPullParser xmlPullParser = null;
        List<OComment_Good> list = null;
        try {
            // 获得pull解析实例
            xmlPullParser = Xml.newPullParser();
            // 设置输入源、编码
            xmlPullParser.setInput(inputStream, "UTF-8");
            // 获取当前事件
            int eventType = xmlPullParser.getEventType();
            // Goods record in progress; null outside goods elements, which keeps tags there from
            // being read as fields.
            OComment_Good good = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:// 开始
                        list = new ArrayList<OComment_Good>();
                        break;
                    case XmlPullParser.START_TAG://开始标签
                        // The goods tag name both opens a record here and closes it in the END_TAG
                        // case, so the two checks must use the same name.
                        if (name.equals("goods")) {
                            good = new OComment_Good();
                        } else if (good != null) {
                            // 获取标签的文本内容
                            String text = xmlPullParser.nextText();
                            // Every child tag's text is consumed even when no setter matches; an
                            // element with nested children makes nextText throw and ends the
                            // parse.
                            if (name.equals("order_id")) {
                                good.setOrder_id(text);
                            }
                            if (name.equals("store_id")) {
                                good.setStore_id(text);
                            }
                            if (name.equals("seller_name")) {
                                good.setSeller_name(text);
                            }
                            if (name.equals("rec_id")) {
                                good.setRec_id(text);
                            }
                            if (name.equals("goods_id")) {
                                good.setGoods_id(text);
                            }
                            if (name.equals("goods_name")) {
                                good.setGoods_name(text);
                            }
                            if (name.equals("goods_image")) {
                                good.setGoods_image(text);
                            }
                            if (name.equals("quantity")) {
                                good.setQuantity(text);
                            }
                            if (name.equals("price")) {
                                good.setPrice(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG://结束标签
                        // A closing goods tag without an open record is ignored by the null check.
                        if (name.equals("goods") && good != null) {
                            list.add(good);
                            good = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            Log.e("jdoe", "OCommentGoodXmlParse class is exception");
            // Cleared so that goods collected before the failure are dropped; the exception itself
            // is not passed to the log call.
            list = null;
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
