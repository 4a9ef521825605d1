/*
 * Parses an account summary and its payment records from one XML stream. Account tags fill a MyPay
 * that is created when acctid is read and returned to the caller. Each pay element builds a
 * MyPay_Record that is appended to the static list MyPayActivity.list1 instead of being returned,
 * so account data and records come back through different paths. That list is created when null
 * and otherwise appended to, never cleared here, so a caller that parses twice without clearing it
 * sees records from both runs. Errors are logged, and the stream is always closed.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.account.MyPayActivity;
import hz.gsq.sbn.sb.domain.d.MyPay;
import hz.gsq.sbn.sb.domain.d.MyPay_Record;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 账户及支付记录数据解析
 *
 */
public class MyPayXmlParse {
    public static MyPay get(InputStream inputStream) {
        XmlPullParser xmlPullParser = null;
        // Null until an acctid tag is seen, which is then the only object that receives account
        // fields; a reply without acctid returns null.
        MyPay myPay = null;
        try {
            // 获得pull解析实例
            xmlPullParser = Xml.newPullParser();
            // 设置输入源、编码
            xmlPullParser.setInput(inputStream, "UTF-8");
            // 获取当前事件
            int eventType = xmlPullParser.getEventType();
            // Payment record being assembled, non-null only between a pay start tag and its end
            // tag.
            MyPay_Record payRecord = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:// 开始
                        break;
                    case XmlPullParser.START_TAG://开始标签

                        // Only acctid creates the MyPay, and the other account tags write into it,
                        // so acctid must come before them in the document.
                        if (name.equals("acctid")) {
                            myPay = new MyPay();
                            myPay.setAcctid(xmlPullParser.nextText());
                        }
                        // These account checks run for every start tag, before the pay handling
                        // below, and each reads the element's text with nextText.
                        if (name.equals("email")) {
                            myPay.setEmail(xmlPullParser.nextText());
                        }
                        if (name.equals("user_name")) {
                            myPay.setUser_name(xmlPullParser.nextText());
                        }
                        if (name.equals("acct_over")) {
                            myPay.setAcct_over(xmlPullParser.nextText());
                        }
                        if (name.equals("action_over")) {
                            myPay.setAction_over(xmlPullParser.nextText());
                        }
                        if (name.equals("no_action_over")) {
                            myPay.setNo_action_over(xmlPullParser.nextText());
                        }

                        // Inside a pay element every other start tag has its text consumed once
                        // and is matched against the eight record setters.
                        if (name.equals("pay")) {
                            payRecord = new MyPay_Record();
                        } else if (payRecord != null) {
                            // 获取标签的文本内容
                            String text = xmlPullParser.nextText();
                            if (name.equals("re_id")) {
                                payRecord.setRe_id(text);
                            }
                            if (name.equals("trade_no")) {
                                payRecord.setTrade_no(text);
                            }
                            if (name.equals("add_time")) {
                                payRecord.setAdd_time(text);
                            }
                            if (name.equals("paymethod")) {
                                payRecord.setPaymethod(text);
                            }
                            if (name.equals("username_other")) {
                                payRecord.setUsername_other(text);
                            }
                            if (name.equals("total_fee")) {
                                payRecord.setTotal_fee(text);
                            }
                            if (name.equals("action_fee")) {
                                payRecord.setAction_fee(text);
                            }
                            if (name.equals("status")) {
                                payRecord.setStatus(text);
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG://结束标签
                        if (name.equals("pay") && payRecord != null) {
                            // The shared list is created lazily, so records from this parse are
                            // added to whatever it already holds.
                            if (MyPayActivity.list1 == null) {
                                MyPayActivity.list1 = new ArrayList<MyPay_Record>();
                            }
                            // Records reach callers only through this static field; the MyPay
                            // returned below carries no reference to them.
                            MyPayActivity.list1.add(payRecord);
                            payRecord = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            Log.e("jdoe", "MyPayXmlParse class is exception");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On an exception this is the partly filled account, or null if acctid was never read,
        // while records added before the failure stay in MyPayActivity.list1.
        return myPay;
    }
}
