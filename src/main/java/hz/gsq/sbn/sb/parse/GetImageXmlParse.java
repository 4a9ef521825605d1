/*
 * Parses a UTF-8 XML stream of image elements into a list of string maps, one map per image, keyed
 * file_id, file_size and file_path. A map is created on the image start tag, filled from those
 * child elements, and appended on the image end tag; other child tags are read and dropped. Errors
 * are logged and the partly filled list is returned.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取图片信息的解析类
 *
 */
public class GetImageXmlParse {
	/**
	 * 解析获取图片信息列表
	 * @return 图片信息集合List
	 */
	public static List<Map<String, String>> get(InputStream is){
		List<Map<String, String>> list=null;
		Map<String,String> map=null;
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
            	  // Created on the first event, so a document with no image elements gives an
            	  // empty list, while a failure creating the parser or setting its input gives
            	  // null.
            	  list = new ArrayList<Map<String,String>>();
                  break;
              case XmlPullParser.START_TAG:// 如果解析的当前节点为开始节点   
            	  if(tempStr.equals("image")) //标签内容放入Map
            	  {
            		  map=new HashMap<String,String>();				  
                  }              
            	  else
            	  {
                	  if(map!=null)
                	  {
                		  // An absent child leaves its key missing rather than mapped to an empty
                		  // string; a repeated child overwrites the earlier value.
                		  String text = parser.nextText();
                		  if(tempStr.equals("file_id"))
                			  map.put("file_id", text);
                          if(tempStr.equals("file_size"))
                        	  map.put("file_size", text);
                          if(tempStr.equals("file_path"))
								map.put("file_path", text);
                	  }
    			  }
            	  break;
              case XmlPullParser.END_TAG:// 如果是结束节点  
            	  if(map!=null&&tempStr.equals("image"))
                  {		  
					list.add(map);		
					map=null;
                  }    			  
                  break;  
            }  
              eventType = parser.next();// 继续下一个节点  
          }
      
        } 
		catch (Exception e) 
		{  
            Log.e("ParseLog","GetImageXmlParse class is exception");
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
