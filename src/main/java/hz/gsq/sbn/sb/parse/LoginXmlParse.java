/*
 * Parses a login response: collects the errorCode and errorMessage pair from the result element
 * and, when a user element is present, copies its fields into a Login_User and saves them to
 * SharedPrefer. One pass over the pull-parser events drives both: start tags fill in values and
 * end tags commit them. Saving happens at the user end tag during the pass, so preferences can
 * already be written when a later part of the document fails to parse. The stream is closed in
 * every case.
 */
package hz.gsq.sbn.sb.parse;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.domain.Login_User;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class LoginXmlParse {

    /**
     * 解析登录结果 result[0]为code, result[1]为msg
     */
    public static String[] get(Context context, InputStream is) {
        // Null until a result start tag is seen, so callers get null when the response has no
        // result element.
        String[] result = null;
        // Both start empty, so a result without an errorCode or errorMessage child yields empty
        // strings in the returned array, not nulls.
        String errorCode = "";
        String errorMessage = "";
        Login_User user = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int event = parser.getEventType(); // 触发第一个事件

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG: // 等于2
                    {
                        String name = parser.getName();
                        if (name.equals("result")) {
                            result = new String[2];
                        }
                        // Only codes and messages at or after the result start tag are captured;
                        // earlier ones are skipped.
                        if (result != null) {
                            if (name.equals("errorCode")) {
                                errorCode = parser.nextText();
                            }
                            if (name.equals("errorMessage")) {
                                errorMessage = parser.nextText();
                            }
                        }
                        // While a user is open, every other start tag has its text read and
                        // matched by name. Tags with unmatched names are read and dropped.
                        if (name.equals("user")) {
                            user = new Login_User();
                        } else if (user != null) {
                            String text = parser.nextText();
                            if (name.equals("uid")) {
                                user.setUid(text);
                            }
                            if (name.equals("store_id")) {
                                user.setStore_id(text);
                            }
                            if (name.equals("fg_value")) {
                                user.setFg_value(text);
                            }
                            if (name.equals("displayname")) {
                                user.setDisplayname(text);
                            }
                            if (name.equals("qq_id")) {
                                user.setQq_id(text);
                            }
                            if (name.equals("sina_id")) {
                                user.setSina_id(text);
                            }
                            if (name.equals("can_reset_username")) {
                                user.setCan_reset_username(text);
                            }
                            if (name.equals("pay_acctid")) {
                                user.setPay_acctid(text);
                            }
                            if (name.equals("dis_photo")) {
                                user.setDis_photo(text);
                            }
                        }

                        break;
                    }

                    case XmlPullParser.END_TAG: // 等于3
                        if(parser.getName().equals("result") && result != null)
                        {
                            // Rebuilt with the captured values; for example, errorCode 0 and
                            // errorMessage ok give ["0", "ok"]. This is what makes result[0]
                            // non-null, which the catch block checks.
                            result = new String[2];
                            result[0] = errorCode;
                            result[1] = errorMessage;
                        }
                        if(parser.getName().equals("user") && user != null)
                        {
                            //登录成功，把相关数据保存
                            SharedPrefer.setUser(context, user.getUid(), user.getDisplayname(),
                                    user.getDis_photo(), user.getQq_id(), user.getSina_id(),
                                    user.getCan_do(), user.getPay_acctid(), user.getStore_id());
                            SharedPrefer.setFgValue(context, user.getFg_value());
                            SharedPrefer.setPay_acctid(context, user.getPay_acctid());
                            SharedPrefer.setCan_reset_username(context, user.getCan_reset_username());
                            // Cleared so that tags after the user element are no longer read into
                            // it, and a second user element starts fresh.
                            user = null;
                        }
                        break;
                }
                event = parser.next(); // 下一个标签
            }

        } catch (Exception e) {
            // If parsing fails between the result start and end tags, null is returned.
            Log.e("appdev", "LoginXmlParse class is exception", e);
            // A freshly allocated array holds nulls, so result[0] is null only when the result end
            // tag was never reached.
            if (result != null && result[0] == null) {
                result = null;
            }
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

        return result;
    }

}
