/*
 * Turns a UTF-8 cart XML stream into a list of Cart_Store objects, each holding its Cart_Good
 * list. One pull-parser loop tracks nesting through nullable locals: store is set inside store,
 * list_good inside goods_info, and good inside good_info. Start tags create these objects or fill
 * their fields from element text, and matching end tags attach each finished object to its parent
 * and reset the local.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.Cart_Good;
import hz.gsq.sbn.sb.domain.d.Cart_Store;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CartXmlParse {

	public static List<Cart_Store> get(InputStream is) {
		List<Cart_Store> list_store = null;
		Cart_Store store = null;
		List<Cart_Good> list_good = null;
		Cart_Good good = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tagName = parser.getName();
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// START_DOCUMENT is the first event, so the list exists before any store
						// closes; tags before the first store are skipped because store is still
						// null.
						list_store = new ArrayList<Cart_Store>();
						break;
					// 开始解析某个结点
					case XmlPullParser.START_TAG:
						if (tagName.equals("store")) {
							store = new Cart_Store();
							break;
						}
						if (store != null) {
							if (tagName.equals("goods_info")) {
								list_good = new ArrayList<Cart_Good>();
								break;
							}
							if (list_good != null) {
								if (tagName.equals("good_info")) {
									good = new Cart_Good();
									break;
								}
								if (good != null) {
									// nextText leaves the parser on this element's end tag, which
									// the next() below steps over, so leaf end tags never reach
									// the END_TAG case; the text of tags with no setter is
									// dropped.
									String str = parser.nextText();
									{if (tagName.equals("cart_id")) { good.setCart_id(str); }}
									{if (tagName.equals("goods_id")) { good.setGood_id(str); }}
									{if (tagName.equals("spec_id")) { good.setSpec_id(str); }}
									{if (tagName.equals("goods_image")) { good.setGood_img(str); }}
									{if (tagName.equals("goods_name")) { good.setGood_name(str); }}
									{if (tagName.equals("specification")) { good.setSpecification(str); }}
									{if (tagName.equals("quantity")) { good.setQuantity(str); }}
									{if (tagName.equals("price")) { good.setPrice(str); }}
									{if (tagName.equals("now_check")) { good.setNow_check(str); }}
									{if (tagName.equals("thaw_rate")) { good.setThaw_rate(str); }}
								}
								break;
							}
							// Reached inside a store but outside goods_info; an element with child
							// elements here makes nextText throw, which ends the whole parse.
							String str = parser.nextText();
							{if (tagName.equals("id")) { store.setId(str); }}
							{if (tagName.equals("name")) { store.setName(str); }}
							{if (tagName.equals("have_ggoods")) { store.setHave_ggoods(str); }}
							{if (tagName.equals("wuye_h")) { store.setWuye_h(str); }}
							{if (tagName.equals("amount")) { store.setAmount(str); }}
							{if (tagName.equals("dtod")) { store.setDtod(str); }}
							{if (tagName.equals("yysj")) { store.setYysj(str); }}
							{if (tagName.equals("pssj")) { store.setPssj(str); }}
							{if (tagName.equals("zdxf")) { store.setZdxf(str); }}
							{if (tagName.equals("wsfy")) { store.setWsfy(str); }}
						}
						break;
					// 完成解析某个结点
					case XmlPullParser.END_TAG:
						// For example,
						// <store><id>5</id><goods_info><good_info><quantity>2</quantity></good_info></goods_info></store>
						// yields one store with id "5" holding one good with quantity "2".
						if (good != null) {
							if (tagName.equals("good_info")) {
								list_good.add(good);
								good = null;
							}
						}
						if (store != null) {
							if (tagName.equals("goods_info")) {
								store.setList_good(list_good);
								list_good = null;
							}
						}
						if (list_store != null) {
							if (tagName.equals("store")) {
								list_store.add(store);
								store = null;
							}
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("huzx", "CartXmlParse class is exception");
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return list_store;
	}

}
