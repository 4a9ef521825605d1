/*
 * Builds one OrderDetail, with its list of OrderDetail_Good items, from a UTF-8 XML stream in a
 * single pull-parser pass. Three locals track depth: order_store, list_good and good are each set
 * by their opening tag. On the matching closing tags the good is added to the list and the list is
 * attached to the order. Which of the three is non-null decides whether a leaf tag's text goes to
 * the order, to a good or nowhere. The stream is closed in every case.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.OrderDetail;
import hz.gsq.sbn.sb.domain.d.OrderDetail_Good;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class OrderDetailXmlParse {
	/**
	 * Expects store > goods_info > good_info > leaf fields. Leaf tags under store but outside
	 * goods_info fill the order, and those inside good_info fill a good. Returns null without a
	 * "store" tag, or after an error.
	 */
	public static OrderDetail get(InputStream in){
		OrderDetail order_store = null;
		List<OrderDetail_Good> list_good = null;
		OrderDetail_Good good = null;
		
		try{
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				// getName is null for document and text events, but name is only used in the tag
				// cases, where it is set.
				String name = pullParser.getName();
				switch(event){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if(name.equals("store")){
							order_store = new OrderDetail();	
						}else if(order_store != null){
							
							// Because list_good is cleared when goods_info closes, order-level
							// tags after the goods block go to the order again.
							if(name.equals("goods_info")){
								list_good = new ArrayList<OrderDetail_Good>();
							}else if(list_good != null){
								if(name.equals("good_info")){
									good = new OrderDetail_Good();
								}else if(good != null){
									String next_text = pullParser.nextText();
									
									if (name.equals("goods_id")) {
										good.setGoods_id(next_text);
									}
									if (name.equals("goods_image")) {
										good.setGoods_image(next_text);
									}
									if (name.equals("goods_name")) {
										good.setGoods_name(next_text);
									}
									if (name.equals("specification")) {
										good.setSpecification(next_text);
									}
									if (name.equals("price")) {
										good.setPrice(next_text);
									}
									if (name.equals("quantity")) {
										good.setQuantity(next_text);
									}
									// wuye_h exists at both levels; whether it sits inside a
									// good_info picks which object gets it.
									if (name.equals("wuye_h")) {
										good.setWuye_h(next_text);
									}
								}
							}else{//以下是订单信息
								// Every tag here has its text read, including unknown ones. A tag
								// with child elements makes nextText throw, and the whole result
								// becomes null.
								String next_text = pullParser.nextText();

								if (name.equals("store_id")) {
									order_store.setStore_id(next_text);
								}
								if (name.equals("service_tel")) {
									order_store.setService_tel(next_text);
								}
								if (name.equals("tel")) {
									order_store.setTel(next_text);
								}
								if (name.equals("order_id")) {
									order_store.setOrder_id(next_text);
								}
								if (name.equals("goods_amount")) {
									order_store.setGoods_amount(next_text);
								}
								if (name.equals("discount")) {
									order_store.setDiscount(next_text);
								}
								if (name.equals("wuye_h")) {
									order_store.setWuye_h(next_text);
								}
								if (name.equals("order_sn")) {
									order_store.setOrder_sn(next_text);
								}
								if (name.equals("payment_code")) {
									order_store.setPayment_code(next_text);
								}
								if (name.equals("store_name")) {
									order_store.setStore_name(next_text);
								}
								if (name.equals("store_logo")) {
									order_store.setStore_logo(next_text);
								}
								if (name.equals("address")) {
									order_store.setAddress(next_text);
								}
								if (name.equals("view_num")) {
									order_store.setView_num(next_text);
								}
								if (name.equals("wuye_h_can")) {
									order_store.setWuye_h_can(next_text);
								}
								if (name.equals("shipping_fee")) {
									order_store.setShipping_fee(next_text);
								}
								if (name.equals("wsfy")) {
									order_store.setWsfy(next_text);
								}
								if (name.equals("shipping_name")) {
									order_store.setShipping_name(next_text);
								}
								if (name.equals("add_time")) {
									order_store.setAdd_time(next_text);
								}
								if (name.equals("region_name")) {
									order_store.setRegion_name(next_text);
								}
								if (name.equals("consignee")) {
									order_store.setConsignee(next_text);
								}
								if (name.equals("phone_mob")) {
									order_store.setPhone_mob(next_text);
								}
								if (name.equals("shipping_id")) {
									order_store.setShipping_id(next_text);
								}
								if (name.equals("order_amount")) {
									order_store.setOrder_amount(next_text);
								}
								if (name.equals("status_id")) {
									order_store.setStatus_id(next_text);
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// good is only created while list_good is set, so this add never meets a
						// null list.
						if(good != null && name.equals("good_info")){
							list_good.add(good);
							good=null;
						}
						// The finished list is handed over on the closing tag; with several
						// goods_info blocks, the last one is kept.
						if(list_good != null && name.equals("goods_info")){
							order_store.setList_good(list_good);
							list_good=null;
						}
						
						break;
				}
				event = pullParser.next();
			}
		}catch (Exception e) {
			Log.e("appdev", "OrderDetailXmlParse"+"class is exception");
			// A failure discards any partly built order, so callers get null.
			order_store = null;
		}finally{
			try {
				if(in!=null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    return order_store;    
	}
}
