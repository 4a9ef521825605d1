/*
 * Builds one Local_GoodDetail from a UTF-8 goods XML stream, together with its image list and its
 * spec list. Start tags under goods are routed by which nested local is open: adv inside an image
 * element, spec inside a spec element, and otherwise the goods itself. End tags then add each
 * finished Adv or Good_Spec to its list and attach the lists to the goods. Returns null when no
 * goods element is seen.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.Adv;
import hz.gsq.sbn.sb.domain.d.Good_Spec;
import hz.gsq.sbn.sb.domain.d.Local_GoodDetail;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GoodDetailXmlParse {

	public static Local_GoodDetail get(InputStream is) {
		Local_GoodDetail good = null;
		List<Adv> list_adv = null;
		Adv adv = null;
		List<Good_Spec> list_spec = null;
		Good_Spec spec = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tagName = parser.getName();
				switch (eventType) {
					// 开始解析某个结点
					case XmlPullParser.START_TAG:
						if (tagName.equals("goods")) {
							good = new Local_GoodDetail();
							break;
						}
						
						if (good != null) {
							
							if (tagName.equals("images")) {
								// The image list is created once and kept, so several images
								// blocks all add to the same list, whereas each goods_spec start
								// replaces list_spec with a new one.
								if (list_adv == null) list_adv = new ArrayList<Adv>();
								break;
							}
							if (tagName.equals("image")) {
								adv = new Adv();
								break;
							}
							// While an image is open, only url is read and every other tag is
							// skipped without reading its text; because this check comes first,
							// spec tags inside an image are not recognised.
							if (adv != null) {
								if (tagName.equals("url")) adv.setImageurl(parser.nextText());
								break;
							}
							
							if (tagName.equals("goods_spec")) {
								list_spec = new ArrayList<Good_Spec>();
								break;
							}
							if (tagName.equals("spec")) {
								spec = new Good_Spec();
								break;
							}
							// Field tags shared with goods, such as stock, go to the spec while a
							// spec is open and to the goods otherwise.
							if (spec != null) {
								String str = parser.nextText();
								{if (tagName.equals("spec_id")) { spec.setSpec_id(str); }}
								{if (tagName.equals("spec_1")) { spec.setSpec_1(str); }}
								{if (tagName.equals("spec_name_1")) { spec.setSpec_name_1(str); }}
								{if (tagName.equals("spec_2")) { spec.setSpec_2(str); }}
								{if (tagName.equals("spec_name_2")) { spec.setSpec_name_2(str); }}
								{if (tagName.equals("color_rgb")) { spec.setColor_rgb(str); }}
								{if (tagName.equals("price")) { spec.setPrice(str); }}
								{if (tagName.equals("price_discount")) { spec.setPrice_discount(str); }}
								{if (tagName.equals("stock")) { spec.setStock(str); }}
								break;
							}
							
							// nextText leaves the parser on the element's end tag, which next()
							// steps over, so leaf end tags never reach the END_TAG case.
							String str = parser.nextText();
							{if (tagName.equals("goodsimage")) { good.setGoodsimage(str); }}
							{if (tagName.equals("goodsid")) { good.setGoodsid(str); }}
							{if (tagName.equals("storeid")) { good.setStoreid(str); }}
							{if (tagName.equals("have_shops")) { good.setHave_shops(str); }}
							{if (tagName.equals("name")) { good.setName(str); }}
							{if (tagName.equals("group_time")) { good.setGroup_time(str); }}
							{if (tagName.equals("group_stime")) { good.setGroup_stime(str); }}
							{if (tagName.equals("now_time")) { good.setNow_time(str); }}
							{if (tagName.equals("group_etime")) { good.setGroup_etime(str); }}
							{if (tagName.equals("store_service1")) { good.setStore_service1(str); }}
							{if (tagName.equals("store_service2")) { good.setStore_service2(str); }}
							{if (tagName.equals("store_service3")) { good.setStore_service3(str); }}
							{if (tagName.equals("store_service4")) { good.setStore_service4(str); }}
							{if (tagName.equals("store_service5")) { good.setStore_service5(str); }}
							{if (tagName.equals("if_groups")) { good.setIf_groups(str); }}
							{if (tagName.equals("sales")) { good.setSales(str); }}
							{if (tagName.equals("stock")) { good.setStock(str); }}
							{if (tagName.equals("oldprice")) { good.setOldprice(str); }}
							{if (tagName.equals("newprice")) { good.setNewprice(str); }}
							{if (tagName.equals("discount")) { good.setDiscount(str); }}
						}
						break;
					// 完成解析某个结点
					case XmlPullParser.END_TAG:
						if (tagName.equals("image") && adv != null) {
							// list_adv must already exist here, which only the images start tag
							// ensures; an image outside any images block throws and ends parsing.
							list_adv.add(adv);
							adv = null;
						}
						if (tagName.equals("images") && list_adv != null) {
							good.setList_adv(list_adv);
						}
						
						if (tagName.equals("spec") && spec != null) {
							list_spec.add(spec);
							spec = null;
						}
						if (tagName.equals("goods_spec") && list_spec != null) {
							good.setList_spec(list_spec);
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Errors are only logged; the caller gets the goods as filled before the failure,
			// which may lack its lists.
			Log.e("huzx", "GoodDetailXmlParse class is exception");
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return good;
	}

}
