/*
 * Parses the reply to adding or editing a delivery address into a single MyAddress_Edit. An info
 * start tag creates the object. Every later start tag then has its text read and is matched by
 * name against ten setters, each storing the text as a string. End tags are ignored, so tags that
 * come after info closes still write into the same object. The result is null when no info element
 * appears. On an exception the error is logged and whatever was built so far is returned, and the
 * stream is closed either way.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.MyAddress_Edit;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 收货地址-新增、修改数据解析
 *
 */
public class MyAddressEditXmlParse {
    public static MyAddress_Edit get(InputStream inputStream) {
        XmlPullParser xmlPullParser = null;
        // Stays null until an info tag arrives, which is how a caller can tell that the reply held
        // no address.
        MyAddress_Edit addressEdit = null;
        try {
            // 获得pull解析实例
            xmlPullParser = Xml.newPullParser();
            // 设置输入源、编码
            xmlPullParser.setInput(inputStream, "UTF-8");
            // 获取当前事件
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:// 开始
                        break;
                    case XmlPullParser.START_TAG://开始标签
                        if (name.equals("info")) {
                            // A second info element replaces the first object, so only fields read
                            // after the last info tag survive.
                            addressEdit = new MyAddress_Edit();
                        } else if (addressEdit != null) {
                            // 获取标签的文本内容
                            String text = xmlPullParser.nextText();
                            // Each tag name matches at most one of these checks; an unmatched name
                            // still has its text consumed and then dropped. nextText throws if the
                            // element holds child elements, which sends the parse to the catch
                            // block.
                            if (name.equals("addr_id")) {
                                addressEdit.setAddr_id(text);
                            }
                            if (name.equals("xiaoqu_id")) {
                                addressEdit.setXiaoqu_id(text);
                            }
                            if (name.equals("cate_name")) {
                                addressEdit.setCate_name(text);
                            }
                            if (name.equals("region_id")) {
                                addressEdit.setRegion_id(text);
                            }
                            if (name.equals("region_name")) {
                                addressEdit.setRegion_name(text);
                            }
                            if (name.equals("address")) {
                                addressEdit.setAddress(text);
                            }
                            if (name.equals("zipcode")) {
                                addressEdit.setZipcode(text);
                            }
                            if (name.equals("phone_tel")) {
                                addressEdit.setPhone_tel(text);
                            }
                            if (name.equals("consignee")) {
                                addressEdit.setConsignee(text);
                            }
                            if (name.equals("phone_mob")) {
                                addressEdit.setPhone_mob(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG://结束标签
                        // Nothing is done on close, because fields belong to the single object
                        // rather than to the extent of the info element.
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            Log.e("jdoe", "MyAddressEditXmlParse class is exception");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return addressEdit;
    }
}
