/*
 * Parses a UTF-8 store list from an XML stream and appends one Stores object per store element
 * straight to DeliveryActivity.list1, returning nothing. Each store start tag begins a new Stores,
 * the text of each child element is copied into the matching string field, and the store end tag
 * adds it to that shared list. The method never clears the list, so entries from earlier calls
 * remain; stores completed before a parse error stay in it, and the error is only logged.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.fast.DeliveryActivity;
import hz.gsq.sbn.sb.domain.Stores;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 选配送店解析类
 *
 */

public class DeliveryXmlParse {
	/**
	 * 解析配送店, 结果直接加入DeliveryActivity.list1
	 */
	public static void get(InputStream is){
		// Holds the store being filled; it is null between stores, which makes child tags outside
		// any store element be skipped without reading their text.
		Stores stores=null;
		/** XmlPullParser是一个接口, 它的实例可以由XmlPullParserFactory创建 */  
        XmlPullParser parser;
        try 
        { 
          parser = Xml.newPullParser();             //由android.util.Xml创建一个XmlPullParser实例  
          /** 设置输入流, 编码为UTF-8 */  
          parser.setInput(is, "UTF-8");          
          int eventType = parser.getEventType();//产生第一个事件  
          while (eventType != XmlPullParser.END_DOCUMENT) 
          {// 只要不是文档的结尾  则循环  
            // Null for START_DOCUMENT and text events; it is only read in the tag cases.
            String tempStr = parser.getName();  
            switch (eventType)
            {  
              case XmlPullParser.START_DOCUMENT:
            	  break;
              case XmlPullParser.START_TAG:// 如果解析的当前节点为开始节点   
            	  if(tempStr.equals("store"))
            	  {
            		  stores=new Stores();				  
                  }              
            	  else
            	  {
                	  if(stores!=null)
                	  {
                		  // Reads the text and moves the parser onto the child's end tag, so that
                		  // end tag is passed over by the next call to next; every value,
                		  // including counts, fees and coordinates, is stored as the raw string.
                		  String text = parser.nextText();
                		  if(tempStr.equals("id"))
                        	  stores.setId(text);
                          if(tempStr.equals("name"))
                       	      stores.setName(text);
                          if(tempStr.equals("owner"))
                        	  stores.setOwner(text);
                          if(tempStr.equals("service_tel"))
                        	  stores.setService_tel(text);
                          if(tempStr.equals("tel"))
                        	  stores.setTel(text);
                          if(tempStr.equals("goodscount"))
                        	  stores.setGoodscount(text);
                          if(tempStr.equals("uptime"))
                        	  stores.setUptime(text);
                          if(tempStr.equals("lastfee"))
                        	  stores.setLastfee(text);
                          if(tempStr.equals("view_num"))
                        	  stores.setView_num(text);
                          if(tempStr.equals("transfee"))
                        	  stores.setTransfee(text);
                          if(tempStr.equals("grade"))
                        	  stores.setGrade(text);
                          if(tempStr.equals("category"))
                        	  stores.setCategory(text);
                          if(tempStr.equals("region"))
                        	  stores.setRegion(text);
                          if(tempStr.equals("address"))
                        	  stores.setAddress(text);
                          if(tempStr.equals("logo"))
                        	  stores.setLogo(text);
                          if(tempStr.equals("filesize"))
                        	  stores.setFilesize(text);
                          if(tempStr.equals("trade_true"))
                        	  stores.setTrade_true(text);
                          if(tempStr.equals("xy"))
                        	  stores.setXy(text);
                	  }
                }
            	break;
              case XmlPullParser.END_TAG:// 如果是结束节点  
            	  // An end tag of store with no open store adds nothing; after adding, stores is
            	  // reset so fields appearing between stores cannot change the added object.
            	  if(stores!=null&&tempStr.equals("store"))
                  {
				DeliveryActivity.list1.add(stores);		  
		stores=null;
                  }
            	  else
                  {
                	  if(stores==null&&tempStr.equals("storelist"))
        		  {

        		  }
        	  }
            	  break;  
            }
      				
            // The loop ends on END_DOCUMENT; the stream is closed in finally whether parsing
            // finished or threw.
            eventType = parser.next();// 继续下一个节点  
          }
      
        } 
		catch (Exception e) 
		{  
            Log.e("ParseLog","DeliveryXmlParse class is exception");
		}finally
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
