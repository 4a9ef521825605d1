/*
 * Parses an XML list of coupons into Local objects. A coupon start tag opens a record, and its
 * child tags fill nine string fields such as serial, name, validity times, store and amounts. The
 * coupon end tag appends the finished record to a list created at the first event. Tags outside a
 * coupon are skipped without reading their text. Failures are logged with their stack trace and
 * reset the result, and the input stream is closed before returning.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.Local;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 优惠券数据解析
 *
 */
public class MyCouponXmlParse {
    /**
     * Returns one Local per coupon element, in document order. The list is created at
     * START_DOCUMENT, so a document without coupons gives an empty list. It is null if parsing
     * fails at any point. The stream is closed here.
     */
    public static List<Local> get(InputStream inputStream) {
        XmlPullParser xmlPullParser = null;
        List<Local> list = null;
        try {
            // 获得pull解析实例
            xmlPullParser = Xml.newPullParser();
            // 设置输入源、编码
            xmlPullParser.setInput(inputStream, "UTF-8");
            // 获取当前事件
            int eventType = xmlPullParser.getEventType();
            // Coupon under construction; it is set by the coupon start tag and cleared after being
            // added, so text tags only apply inside a coupon element.
            Local coupon = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:// 开始
                        list = new ArrayList<Local>();
                        break;
                    case XmlPullParser.START_TAG://开始标签
                        if (name.equals("coupon")) {
                            // A nested coupon start before the previous one closes would discard
                            // the unfinished record, since only the end tag adds to the list.
                            coupon = new Local();
                        } else if (coupon != null) {
                            // 获取标签的文本内容
                            String text = xmlPullParser.nextText();
                            // Values are stored exactly as read, with no conversion, so times and
                            // amounts reach the Local object as strings.
                            if (name.equals("coupon_sn")) {
                                coupon.setCoupon_sn(text);
                            }
                            if (name.equals("coupon_name")) {
                                coupon.setCoupon_name(text);
                            }
                            if (name.equals("start_time")) {
                                coupon.setStart_time(text);
                            }
                            if (name.equals("end_time")) {
                                coupon.setEnd_time(text);
                            }
                            if (name.equals("store_id")) {
                                coupon.setStore_id(text);
                            }
                            if (name.equals("store_name")) {
                                coupon.setStore_name(text);
                            }
                            if (name.equals("min_amount")) {
                                coupon.setMin_amount(text);
                            }
                            if (name.equals("coupon_value")) {
                                coupon.setCoupon_value(text);
                            }
                            if (name.equals("valid")) {
                                coupon.setValid(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG://结束标签
                        if (name.equals("coupon") && coupon != null) {
                            // The list exists here because START_DOCUMENT is handled before any
                            // end tag.
                            list.add(coupon);
                            coupon = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            Log.e("jdoe", "MyCouponXmlParse class is exception", e);
            // The exception is passed to Log.e so its stack trace is logged. The list is reset so
            // that coupons added before the failure are not returned.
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
