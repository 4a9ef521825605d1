/*
 * Parses a goods XML feed into Local_Good objects and stores them in the static list1 of the
 * screen that typename1 names, instead of in a list of its own. Each good element starts a new
 * Local_Good, and its child tags set the matching fields. Its end tag routes the finished object
 * by typename1. After the stream is closed, the same key picks which static list to return. The
 * lists are only created and appended to here, so goods from earlier calls stay in them.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.FastCateActivity;
import hz.gsq.sbn.sb.activity.LocalCateActivity;
import hz.gsq.sbn.sb.activity.fast.GoodListActivity;
import hz.gsq.sbn.sb.activity.fast.GoodList_CircleActivity;
import hz.gsq.sbn.sb.activity.fast.StoreHomeActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.activity.old.ShopActivity;
import hz.gsq.sbn.sb.domain.d.Local_Good;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/*
 * 解析商品列表，按 typename1 存入对应页面的静态列表
 */
public class ShopXmlParse {

    /**
     * typename1 has an effect only when it is native, shop, native_part, deli_cate_good,
     * store_home, good_list or good_list_circle. For any other value, goods are parsed, then
     * dropped, and null is returned. For example, with good_list and two good elements,
     * GoodListActivity.list1 grows by two and is returned.
     */
    public static List<Local_Good> get(String typename1, InputStream inStream) {

        Local_Good good = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                // getName is null for document and text events, but only the tag cases use the
                // name.
                String tagName = parser.getName();// 获取当前标签的名称

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Leaving the switch here skips nextText, which cannot be used on the good
                        // element because it has children.
                        if (tagName.equals("good")) {
                            good = new Local_Good();
                            break;
                        }
                        if (good != null) {
                            // Reads the text of every child tag of an open good, including unknown
                            // ones. A child that has nested elements makes nextText throw, which
                            // ends the whole parse in the catch below.
                            String text = parser.nextText();

                            if (tagName.equals("id"))
                                good.setId(text);

                            if (tagName.equals("goodsimage"))
                                good.setGoodsimage(text);

                            if (tagName.equals("name"))
                                good.setName(text);

                            if (tagName.equals("oldprice"))
                                good.setOldprice(text);

                            if (tagName.equals("newprice"))
                                good.setNewprice(text);

                            if (tagName.equals("buycount"))
                                good.setBuycount(text);

                            if (tagName.equals("if_groups"))
                                good.setIf_groups(text);

                            if (tagName.equals("discount"))
                                good.setDiscount(text);

                            if (tagName.equals("appointment"))
                                good.setAppointment(text);


                            if (tagName.equals("xy"))
                                good.setXy(text);
                            
                            if (tagName.equals("views"))
                                good.setViews(text);

                            if (tagName.equals("wuyedi"))
                                good.setWuyedi(text);

                            if (tagName.equals("yuding"))
                                good.setYuding(text);

                            if (tagName.equals("free"))
                                good.setFree(text);

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagName.equals("good") && good != null) {

                            // Each branch creates its target list on first use and then appends to
                            // it. Nothing is cleared, so a fresh result needs that list1 set to
                            // null or cleared before the call.
                            if (typename1.equals("native")) {
                                if (LocalCateActivity.list1 == null) {
                                    LocalCateActivity.list1 = new ArrayList<Local_Good>();
                                }
                                LocalCateActivity.list1.add(good);
                            } else if (typename1.equals("shop")) {
                                if (ShopActivity.list1 == null) {
                                    ShopActivity.list1 = new ArrayList<Local_Good>();
                                }
                                ShopActivity.list1.add(good);
                            }else if (typename1.equals("native_part")) {
                            	if (LocalPartActivity.list1 == null) {
                            		LocalPartActivity.list1= new ArrayList<Local_Good>();
                            	}
                            	LocalPartActivity.list1.add(good);
                            }
                            // 美食该页面商品列表
                            else if (typename1.equals("deli_cate_good")) {
                            	
                            	if (FastCateActivity.list1 == null) {
                            		FastCateActivity.list1= new ArrayList<Local_Good>();
                            	}
                            	// Prints the count before the add, for example 0 for the first
                            	// good going into an empty list.
                            	int num = FastCateActivity.list1.size();
                            	System.out.println(num);
                            	FastCateActivity.list1.add(good);
                            }
                            else if (typename1.equals("store_home")) {
                            	if (StoreHomeActivity.list1 == null) {
                            		StoreHomeActivity.list1= new ArrayList<Local_Good>();
                            	}
                            	StoreHomeActivity.list1.add(good);
                            }else if (typename1.equals("good_list")) {
                            	if (GoodListActivity.list1 == null) {
                            		GoodListActivity.list1= new ArrayList<Local_Good>();
                            	}
                            	GoodListActivity.list1.add(good);
                            }else if (typename1.equals("good_list_circle")) {
                            	if (GoodList_CircleActivity.list1 == null) {
                            		GoodList_CircleActivity.list1= new ArrayList<Local_Good>();
                            	}
                            	GoodList_CircleActivity.list1.add(good);
                            }

                            // Clearing good means field tags that come after this end tag and
                            // before the next good start tag are not read.
                            good = null;
                        }

                        break;
                    default:
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            // Parsing stops at the first error. Goods already routed stay in their lists and are
            // still returned below.
            Log.e("huzx", "GroupXmlParse class is exception");
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        // Uses the same key-to-screen mapping as the routing above, so the returned list is the
        // one that just received goods.
        if (typename1.equals("native"))
            return LocalCateActivity.list1;
        else if (typename1.equals("shop"))
            return ShopActivity.list1;
        else if (typename1.equals("native_part"))
        	return LocalPartActivity.list1;
        else if (typename1.equals("deli_cate_good"))
        	return FastCateActivity.list1;
        else if (typename1.equals("store_home"))
        	return StoreHomeActivity.list1;
        else if (typename1.equals("good_list"))
        	return GoodListActivity.list1;
        else if (typename1.equals("good_list_circle"))
        	return GoodList_CircleActivity.list1;
        else
        	return null;

    }

}
