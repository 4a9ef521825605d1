/*
 * Parses a UTF-8 XML list of orders and appends each finished Order_Store to a static list instead
 * of returning it. Each order is a store element with order fields and a goods_info block of
 * good_info items. The flag picks the target: "my_order" feeds OrderActivity.list1,
 * "business_mana" feeds BusinessOrderActivity.list1, and any other value drops the stores. Nesting
 * is tracked by order_store, list_good and good as in the order-detail parser, and the stream is
 * closed in every case.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.BusinessOrderActivity;
import hz.gsq.sbn.sb.activity.fast.OrderActivity;
import hz.gsq.sbn.sb.domain.d.Order_Good;
import hz.gsq.sbn.sb.domain.d.Order_Store;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class OrderXmlParse {
	public static void get(InputStream in,String flag){
		Order_Store order_store = null;
		List<Order_Good> list_good = null;
		Order_Good good = null;
		
		try{
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				String name = pullParser.getName();
				switch(event){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if(name.equals("store")){
							order_store = new Order_Store();	
						}else if(order_store != null){
							
							if(name.equals("goods_info")){
								list_good = new ArrayList<Order_Good>();
							}else if(list_good != null){
								if(name.equals("good_info")){
									good = new Order_Good();
								}else if(good != null){
									String next_text = pullParser.nextText();

									if (name.equals("goods_id")) {
										good.setGoods_id(next_text);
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
								}
							}else{//以下是订单信息
								// Unknown order-level tags are read too. One with child elements
								// makes nextText throw, which ends the parse.
								String next_text = pullParser.nextText();

								if (name.equals("order_id")) {
									order_store.setOrder_id(next_text);
								}
								if (name.equals("store_name")) {
									order_store.setStore_name(next_text);
								}
								if (name.equals("order_amount")) {
									order_store.setOrder_amount(next_text);
								}
								if (name.equals("order_sn")) {
									order_store.setOrder_sn(next_text);
								}
								if (name.equals("add_time")) {
									order_store.setAdd_time(next_text);
								}
								if (name.equals("status_id")) {
									order_store.setStatus_id(next_text);
								}
								if (name.equals("status")) {
									order_store.setStatus(next_text);
								}
								if (name.equals("evaluation_status")) {
									order_store.setEvaluation_status(next_text);
								}
								
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if(good != null && name.equals("good_info")){
							list_good.add(good);
							good=null;
						}
						if(order_store != null && name.equals("goods_info")){
							order_store.setList_good(list_good);
							list_good=null;
						}
						// A store is published only on its closing tag. A store cut short by an
						// error never reaches a list, while stores finished before the error stay
						// there.
						if(order_store != null && name.equals("store")){
							// flag is only compared here, so a null flag throws on the first
							// closing store and ends parsing through the catch.
							if(flag.equals("my_order")){							
								// The lists are created lazily and never cleared here, so repeated
								// calls keep appending to what earlier calls added.
								if(OrderActivity.list1 == null)
									OrderActivity.list1 = new ArrayList<Order_Store>();
								OrderActivity.list1.add(order_store);
							}else if(flag.equals("business_mana")){
								
								if(BusinessOrderActivity.list1 == null)
									BusinessOrderActivity.list1 = new ArrayList<Order_Store>();
								BusinessOrderActivity.list1.add(order_store);
							}

							// Resetting order_store makes tags between stores fall outside any
							// order until the next store tag.
							order_store=null;
						}
						
						break;
				}
				event = pullParser.next();
			}
		}catch (Exception e) {
			Log.e("appdev", "OrderXmlParse"+"class is exception");
		}finally{
			try {
				if(in!=null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
