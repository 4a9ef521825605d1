/*
 * Reads a Member from a UTF-8 XML stream with the pull parser and closes the stream afterwards. A
 * "member" start tag creates the object. Every later start tag has its text read and stored
 * through the setter whose name matches the tag.
 */
package hz.gsq.sbn.sb.parse.d;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.d.Member;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class SetNumXmlParse {
	public static Member get(InputStream in){
		Member member = null;
	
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
					// A second member tag replaces the first, so the last one wins.
					if(name.equals("member")){
						member = new Member();
					}else if(member!=null){
						
						String next_text = pullParser.nextText();
						if(name.equals("portrait")){
							member.setPortrait(next_text);
						}
						if(name.equals("pay_acctid")){
							member.setPay_acctid(next_text);
						}
						if(name.equals("quxiao")){
							member.setQuxiao(next_text);
						}
						if(name.equals("daifu")){
							member.setDaifu(next_text);
						}
						if(name.equals("daifa")){
							member.setDaifa(next_text);
						}
						if(name.equals("pinglun")){
							member.setPinglun(next_text);
						}
						if(name.equals("peisong")){
							member.setPeisong(next_text);
						}
					}
					break;
				case XmlPullParser.END_TAG:					
					break;		
				}
											
				event = pullParser.next();
			}
		}catch (Exception e) {
			// After an error the partly filled member is returned, or null if no member tag was
			// seen.
			Log.e("appdev", "SetNumXmlParse"+"class is exception");
		}finally{
			try {
				if(in!=null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    return member;    		
	}
}
