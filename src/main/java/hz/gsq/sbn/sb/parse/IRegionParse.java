/*
 * Parses a UTF-8 XML stream of regions, each held in an element named good, into a list of IRegion
 * objects with region_id, region_name and parent_id string fields. A region is started on the good
 * start tag, filled from its children and appended on the good end tag. The stream is closed in
 * finally whether parsing succeeds or fails.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.IRegion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 *  地区xml解析类
 *
 */

public class IRegionParse {
	/**
	 * 解析获取地区列表
	 * @return 地区集合List
	 */
	public static List<IRegion> get(InputStream is){
		// Null until the START_DOCUMENT event, so a document without good elements returns an
		// empty list.
		List<IRegion> list=null;		
		IRegion iRegion=null;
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
            String tempStr = parser.getName();  
            switch (eventType)
            {  
              case XmlPullParser.START_DOCUMENT:
            	  list = new ArrayList<IRegion>();
                  break;
              case XmlPullParser.START_TAG:// 如果解析的当前节点为开始节点   
            	  if(tempStr.equals("good")) //标签内容给予IRegion的对象
            	  {
            		  iRegion=new IRegion();				  
                  }
            	  else
            	  {
                	  if(iRegion!=null)                	  
                	  {
                		  // nextText leaves the parser on the child's end tag; an unknown child is
                		  // read and dropped, and a repeated one overwrites the earlier value.
                		  String text = parser.nextText();
                		  if(tempStr.equals("region_id"))
        					  iRegion.setRegion_id(text);
	        			  if(tempStr.equals("region_name"))
	        				  iRegion.setRegion_name(text);
	        			  if(tempStr.equals("parent_id"))
        					  iRegion.setParent_id(text);
        			  }
    			  }
            	  break;
              case XmlPullParser.END_TAG:// 如果是结束节点  
            	  if(tempStr.equals("good"))
                  {	
            		  if(iRegion!=null)		      
            		  {		
			    				// iRegion is reset after adding so fields appearing between
			    				// regions are not written into the added object.
			    				list.add(iRegion);		
			    				iRegion=null;			
                      }
                  }    			  
                  break;  
            }  
              eventType = parser.next();// 继续下一个节点  
          }
      
        } 
		catch (Exception e) 
		{  
            // Regions added before the error are discarded; null is returned.
            Log.e("ParseLog","IRegionParse class is exception", e);
            list = null;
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
		return list;
	}
}
