/*
 * Reads a UTF-8 XML payment reply into one OnPay with Android's pull parser, and closes the stream
 * when done. An "info" start tag creates the object. After it, every other start tag has its text
 * read and copied through the setter whose tag name matches, so unmatched tags are read and
 * ignored.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.OnPay;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class OnPayXmlParse {
	public static OnPay get(InputStream in){
		OnPay onpay = null;
		
		try{
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch(event){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = pullParser.getName();

						// A later "info" tag replaces the object, so only the last one is
						// returned. Start tags before the first "info" are skipped.
						if(name.equals("info")){
							onpay = new OnPay();
						}else if(onpay!=null){
							String next_text = pullParser.nextText();

							if (name.equals("order_id")) {
								onpay.setOrder_id(next_text);
							}
							if (name.equals("email")) {
								onpay.setEmail(next_text);
							}
							if (name.equals("username")) {
								onpay.setUsername(next_text);
							}
							if (name.equals("acct_over")) {
								onpay.setAcct_over(next_text);
							}
							if (name.equals("action_over")) {
								onpay.setAction_over(next_text);
							}
							if (name.equals("no_action_over")) {
								onpay.setNo_action_over(next_text);
							}
							if (name.equals("quantity")) {
								onpay.setQuantity(next_text);
							}
							if (name.equals("money")) {
								onpay.setMoney(next_text);
							}
							if (name.equals("jihuo")) {
								onpay.setJihuo(next_text);
							}
							if (name.equals("ship_fee")) {
								onpay.setShip_fee(next_text);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = pullParser.next();
			}
		}catch (Exception e) {
			// After an error the partly filled object is still returned, or null if no "info" tag
			// was seen.
			Log.e("appdev", "OnPayXmlParse class is exception");
		}finally{
			try {
				if(in!=null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    return onpay;    
	}
}
