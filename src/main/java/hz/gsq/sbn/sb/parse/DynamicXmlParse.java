/*
 * Parses a UTF-8 post list into Dynamic objects and appends them to one of two shared static lists
 * chosen by flag: DynamicActivity.list1 for "dynamic", MyInfoActivity.list1 for "my_info". The
 * public bind field reports whether the response carried an errorCode element; it is reset to true
 * on each call and set to false when that element closes. The return value is the whole target
 * list, including entries from earlier calls, or null when an errorCode was seen.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.DynamicActivity;
import hz.gsq.sbn.sb.activity.my.MyInfoActivity;
import hz.gsq.sbn.sb.domain.Dynamic;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml解析类
 * 
 * 动态解析类
 *
 */
public class DynamicXmlParse {
	/**
	 * 静态变量，遇到errorCode时为false
	 */
	public static boolean bind;
	/**
	 * flag must be non-null; any value other than "dynamic" or "my_info" parses the posts but adds
	 * them to neither list, and the end still returns MyInfoActivity.list1.
	 */
	public static List<Dynamic> get(String flag,InputStream is){
		Dynamic dynamic=null;
		// Reset before parsing so a false left by an earlier call does not carry over.
		bind=true;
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
                  break;
              case XmlPullParser.START_TAG:// 如果解析的当前节点为开始节点   
            	  if(tempStr.equals("post")) //标签内容给予Dynamic的对象
            	  {
            	      dynamic=new Dynamic();				  
                  }
            	  else
            	  {
                	  if(dynamic!=null)
                	  {
                		  // Consumes the child's text and leaves the parser on its end tag; note
                		  // the clicks element fills setClick.
                		  String text = parser.nextText();
                    	  	  if(tempStr.equals("id"))
                        	  dynamic.setId(text);
                          	  if(tempStr.equals("portrait"))
                              	  dynamic.setPortrait(text);
                       	 	  if(tempStr.equals("laud"))
                        	  dynamic.setLaud(text);
                       	  	  if(tempStr.equals("title"))
                        	  dynamic.setTitle(text);
                       	  	  if(tempStr.equals("hot_description"))
                        	  dynamic.setHot_description(text);
                       	  	  if(tempStr.equals("comment_total"))
                        	  dynamic.setComment_total(text);
                       	  	  if(tempStr.equals("xy"))
                        	  dynamic.setXy(text);
                       	 	  if(tempStr.equals("transfer_count"))
                       	 	  dynamic.setTransfer_count(text);
                       	 	  if(tempStr.equals("clicks"))
                       	 	  dynamic.setClick(text);
                       	 	  if(tempStr.equals("publictime"))
                       	 	  dynamic.setPublictime(text);
                       	 	  if(tempStr.equals("cate_name"))
                       	 	  dynamic.setCate_name(text);
                       	 	  if(tempStr.equals("gcatename"))
                	  			  dynamic.setGcatename(text);
                	  }
    			  }
            	  break;
            	  
              case XmlPullParser.END_TAG:// 如果是结束节点  
            	  if(tempStr.equals("post"))
            	  {
            		  if(dynamic!=null)
                	  {
	            		  if(flag.equals("dynamic"))
	            			  DynamicActivity.list1.add(dynamic); 
	            		  else if(flag.equals("my_info"))
	            			  MyInfoActivity.list1.add(dynamic);

					dynamic=null;
                	  }
                  }
            	  // Returning inside try still runs finally, so the stream is closed; posts added
            	  // before the errorCode element stay in the target list even though null is
            	  // returned.
            	  if(tempStr.equals("errorCode"))
            	  {
            		  bind=false;
            		  return null;
            	  }
            	  break;  
            }  
              eventType = parser.next();// 继续下一个节点  
          }
      
        } 
		catch (Exception e) 
		{  
           Log.e("ParseLog","DynamicXmlParse class is exception");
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
		// Also reached after a caught exception, so the caller gets the list with whatever was
		// added before the failure.
		if(flag.equals("dynamic"))
			return DynamicActivity.list1;
		else
			return MyInfoActivity.list1;
	}
}
