/*
 * Pull-parses post elements into SecondPet objects and appends each finished one to the shared
 * static SecondPetActivity.list1, so results add to whatever that list already holds. A post start
 * tag opens a new object, its child tags fill it only while it is open, and its end tag adds it.
 * An exception is logged and stops parsing, but posts added so far stay. The stream is closed
 * whenever it is non-null.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.old.SecondPetActivity;
import hz.gsq.sbn.sb.domain.SecondPet;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml解析类
 * 
 * 二手/宠物信息解析类
 *
 */
public class SecondPetXmlParse {
	/**
	 * 解析二手/宠物信息, 结果直接加入SecondPetActivity.list1
	 */
	public static void get(InputStream is){
		SecondPet sp=null;
        XmlPullParser parser;
        try 
        { 
          parser = Xml.newPullParser();
          parser.setInput(is, "UTF-8");          
          int eventType = parser.getEventType();
          while (eventType != XmlPullParser.END_DOCUMENT) 
          {
            // getName is null for text events, but it is only dereferenced in the START_TAG and
            // END_TAG branches.
            String tempStr = parser.getName();  
            switch (eventType)
            {  
              case XmlPullParser.START_TAG:
            	  if(tempStr.equals("post"))
            	  {
            		  sp=new SecondPet();
                  }
            	  else if(sp!=null)
            	  {
            		  // nextText consumes the element's text and its end tag, so the END_TAG case
            		  // never sees these children, and a tag not matched below is read and
            		  // dropped.
            		  String text = parser.nextText();
            		  if(tempStr.equals("id"))
            			  sp.setId(text);
            		  // Only title is trimmed, so the other values keep any surrounding
            		  // whitespace.
            		  if(tempStr.equals("title"))
            			  sp.setTitle(text.trim());
            		  if(tempStr.equals("default_image"))
            			  sp.setDefault_image(text);
            		  if(tempStr.equals("cate"))
            			  sp.setCate(text);
            		  if(tempStr.equals("oldnew"))
            			  sp.setOldNew(text);
            		  if(tempStr.equals("supply"))
            			  sp.setSupply(text);
            		  if(tempStr.equals("price"))
            			  sp.setPrice(text);
            		  if(tempStr.equals("time"))
            			  sp.setTime(text);
            		  if(tempStr.equals("fromwhere"))
            			  sp.setFromwhere(text);
            		  if(tempStr.equals("xy"))
            			  sp.setXy(text);
            	  }
            	  break;
              case XmlPullParser.END_TAG:
            	  if(tempStr.equals("post")&&sp!=null)
            	  {
            		  SecondPetActivity.list1.add(sp);
            		  sp=null;
                  }
            	  break;  
            }  
            eventType = parser.next();
          }      
        } 
		catch (Exception e) 
		{  
           Log.e("ParseLog","SecondPetXmlParse class is exception");
		}finally
		{
			if(is != null)
			{
				try
				{
					is.close();
				}catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
