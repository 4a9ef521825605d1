/*
 * Pull-parses a coupon XML stream and appends one WaitActive per coupon element to the shared
 * static WaitActiveActivity.list1, creating that list if null but never clearing it. The method
 * owns the stream and closes it in every case. A parse error stops reading and is logged, and
 * coupons already appended stay in the list.
 */
package hz.gsq.sbn.sb.parse.j;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.circle.WaitActiveActivity;
import hz.gsq.sbn.sb.domain.j.WaitActive;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class WaitActiveXmlParse
{
	public static void get(InputStream is)
	{
		try {

			WaitActive wa=null;

			XmlPullParser parse=Xml.newPullParser();
			parse.setInput(is,"UTF-8");

			int event=parse.getEventType();

			while(event!=XmlPullParser.END_DOCUMENT){
				String name=parse.getName();
				switch(event){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Child tags are read only while a coupon is open; tags outside one are
					// skipped.
					if(name.equals("coupon")){
						wa=new WaitActive();
					}else if(wa!=null){
						// nextText moves the parser to the matching end tag, so the child's end
						// tag never reaches the END_TAG branch. It throws if the element holds
						// nested tags.
						String value=parse.nextText();
						if(name.equals("coupon_sn")){
							wa.setCoupon_sn(value);
						}
						if(name.equals("coupon_name")){
							wa.setCoupon_name(value);
						}
						if(name.equals("id")){
							wa.setId(value);
						}
						if(name.equals("start_time")){
							wa.setStart_time(value);
						}
						if(name.equals("end_time")){
							wa.setEnd_time(value);
						}
						if(name.equals("store_id")){
							wa.setStore_id(value);
						}
						if(name.equals("store_name")){
							wa.setStore_name(value);
						}
						if(name.equals("min_amount")){
							wa.setMin_amount(value);
						}
						if(name.equals("coupon_value")){
							wa.setCoupon_value(value);
						}
						if(name.equals("valid")){
							wa.setValid(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if(name.equals("coupon")&&wa!=null){
						if(WaitActiveActivity.list1==null){
							WaitActiveActivity.list1=new ArrayList<WaitActive>();
						}
						WaitActiveActivity.list1.add(wa);
						// Cleared so tags after this coupon are not written into it.
						wa=null;
					}
					break;
				}
				event = parse.next(); 
			}

		} catch (Exception e) {
			Log.e("appdev", "WaitActiveXmlParse is exception");
		}finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
