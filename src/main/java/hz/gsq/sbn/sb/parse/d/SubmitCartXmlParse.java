/*
 * Builds a single SubmitCart from order-submission XML. Scalar fields are read directly into it,
 * while payment and shipping options are collected into lists that are attached when their
 * container closes. The order of the start-tag branches acts as state. While a pays or sends block
 * is open, every tag is treated as part of it. After the first address tag, the remaining
 * unmatched tags are read as address and amount fields.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.SubmitCart;
import hz.gsq.sbn.sb.domain.d.SubmitCart_Pay;
import hz.gsq.sbn.sb.domain.d.SubmitCart_Send;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SubmitCartXmlParse {
	/**
	 * Always returns the SubmitCart object, never null. On a parse error it holds whatever was set
	 * before the failure.
	 */
	public static SubmitCart get(InputStream inStream) {
		SubmitCart submitCart = new SubmitCart();
		List<SubmitCart_Pay> payList = null;
		SubmitCart_Pay pay = null;
		List<SubmitCart_Send> sendList = null;
		SubmitCart_Send send = null;
		String ifAddress = null;

		// the first "address" tag opens the address block, later ones carry the address text
		boolean isFirst = true;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				String tagName = parser.getName();// 获取当前标签的名称

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					// Checked first, so sgrade is picked up anywhere, even inside pays or sends.
					if (tagName.equals("sgrade")) {
						String sgrade = parser.nextText();
						submitCart.setSgrade(sgrade);
					}

					else if (tagName.equals("pays")) {
						payList = new ArrayList<SubmitCart_Pay>();
					} else if (payList != null) {
						if (tagName.equals("pay")) {
							pay = new SubmitCart_Pay();
							break;
						}
						if (pay != null) {
							String text = parser.nextText();

							if (tagName.equals("payment_id"))
								pay.setPayment_id(text);

							if (tagName.equals("payment_name"))
								pay.setPayment_name(text);
						}
					} else if (tagName.equals("sends")) {
						sendList = new ArrayList<SubmitCart_Send>();
					} else if (sendList != null) {
						if (tagName.equals("send")) {
							send = new SubmitCart_Send();
							break;
						}
						if (send != null) {
							String text = parser.nextText();

							if (tagName.equals("shipping_id"))
								send.setShipping_id(text);

							if (tagName.equals("shipping_name"))
								send.setShipping_name(text);

							if (tagName.equals("first_price"))
								send.setFirst_price(text);

							if (tagName.equals("step_price"))
								send.setStep_price(text);

						}
					} else if (tagName.equals("address")) {
						// Example: for <address><addr_id>5</addr_id><address>Road
						// 1</address></address>, the outer tag only sets the flag. addr_id becomes
						// 5 through the branch below, and the inner tag's text, Road 1, becomes
						// the address.
						if (isFirst) {
							isFirst = false;
							ifAddress = new String("yes");
						} else {
							String address = parser.nextText();
							submitCart.setAddress(address);
						}
					} else if (ifAddress != null) {
						String text = parser.nextText();

						if (tagName.equals("addr_id")) {
							submitCart.setAddr_id(text);
						} else if (tagName.equals("region_name")) {
							submitCart.setRegion_name(text);
						} else if (tagName.equals("consignee")) {
							submitCart.setConsignee(text);
						} else if (tagName.equals("phone_mob")) {
							submitCart.setPhone_mob(text);
						} else if (tagName.equals("phone_tel")) {
							submitCart.setPhone_tel(text);
						} else if (tagName.equals("good_total_amount")) {
							submitCart.setGood_total_amount(text);
						} else if (tagName.equals("wsfy")) {
							submitCart.setWsfy(text);
						} else if (tagName.equals("wuye_h")) {
							submitCart.setWuye_h(text);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equals("pay") && pay != null) {
						payList.add(pay);
						pay = null;
					}
					// Handing the list to submitCart and nulling payList closes the pays block,
					// which lets later sends and address tags reach their own branches.
					if (tagName.equals("pays") && payList != null) {
						submitCart.setList_pay(payList);
						payList = null;
					}
					if (tagName.equals("send") && send != null) {
						sendList.add(send);
						send = null;
					}
					if (tagName.equals("sends") && sendList != null) {
						submitCart.setList_send(sendList);
						sendList = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("huzx", "SubmitCartXmlParse class is exception");
		} finally {
			try {
				if (inStream != null)
					inStream.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return submitCart;
	}
}
