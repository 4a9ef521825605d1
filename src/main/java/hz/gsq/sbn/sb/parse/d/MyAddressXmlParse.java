/*
 * Turns an XML list of delivery addresses into MyAddress objects in document order. The list is
 * created at the START_DOCUMENT event. Each address start tag opens a record, child tags copy
 * their text into it through nine setters, and the matching end tag appends the record and clears
 * it. If parsing throws, the error is logged and the list is returned as it stood, holding the
 * addresses completed before the failure. It is null if the failure came before the first event
 * was handled. The stream is closed in all cases.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.MyAddress;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 收货地址数据解析
 *
 */
public class MyAddressXmlParse {
    public static List<MyAddress> get(InputStream inputStream) {
        XmlPullParser xmlPullParser = null;
        // Null until START_DOCUMENT is handled, so a failure in creating the parser or setting its
        // input returns null rather than an empty list.
        List<MyAddress> list = null;
        try {
            // 获得pull解析实例
            xmlPullParser = Xml.newPullParser();
            // 设置输入源、编码
            xmlPullParser.setInput(inputStream, "UTF-8");
            // 获取当前事件
            int eventType = xmlPullParser.getEventType();
            // Open record, null between address elements; while null, tags such as the root are
            // passed over without calling nextText.
            MyAddress myAddress = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:// 开始
                        list = new ArrayList<MyAddress>();
                        break;
                    case XmlPullParser.START_TAG://开始标签
                        // The record element is address, while the text stored by setAddr comes
                        // from a separate addr child, so the two tag names must stay distinct.
                        if (name.equals("address")) {
                            myAddress = new MyAddress();
                        } else if (myAddress != null) {
                            // 获取标签的文本内容
                            String text = xmlPullParser.nextText();
                            if (name.equals("addr_id")) {
                                myAddress.setAddr_id(text);
                            }
                            if (name.equals("region_id")) {
                                myAddress.setRegion_id(text);
                            }
                            if (name.equals("region_name")) {
                                myAddress.setRegion_name(text);
                            }
                            if (name.equals("addr")) {
                                myAddress.setAddr(text);
                            }
                            if (name.equals("zipcode")) {
                                myAddress.setZipcode(text);
                            }
                            if (name.equals("phone_tel")) {
                                myAddress.setPhone_tel(text);
                            }
                            if (name.equals("consignee")) {
                                myAddress.setConsignee(text);
                            }
                            if (name.equals("phone_mob")) {
                                myAddress.setPhone_mob(text);
                            }
                            if (name.equals("is_default")) {
                                myAddress.setIs_default(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG://结束标签
                        if (name.equals("address") && myAddress != null) {
                            // Safe from a null list because START_DOCUMENT always precedes any end
                            // tag.
                            list.add(myAddress);
                            myAddress = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            Log.e("jdoe", "MyAddressXmlParse class is exception");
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
