/*
 * Reads a UTF-8 XML stream with an Android pull parser and turns every comment element into a
 * Comment object, collecting them in a list that is returned after the stream is closed. A Comment
 * is created on the comment start tag, the texts of its child elements fill its fields, and it is
 * added on the matching end tag; tags outside a comment are ignored. Any parse failure is only
 * logged, so the caller gets whatever was collected before it.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.Comment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml解析类
 * 
 * app评论解析类
 *
 */
public class CommentXmlParse {
	/**
	 * 解析获取评论列表
	 * @return 评论集合List
	 */
	public static List<Comment> get(InputStream is){
		// Stays null until the START_DOCUMENT event, so a failure while creating the parser or
		// setting its input returns null rather than an empty list.
		List<Comment> list=null;		
		Comment comment=null;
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
            // getName is null for document and text events; it is only dereferenced in the two tag
            // cases below.
            String tempStr = parser.getName();  
            switch (eventType)
            {  
              case XmlPullParser.START_DOCUMENT:
            	  list = new ArrayList<Comment>();
                  break;
              case XmlPullParser.START_TAG:// 如果解析的当前节点为开始节点   
            	  if(tempStr.equals("comment")) //标签内容给予Comment的对象
            	  {
            		  comment=new Comment();				  
                  }
            	  else
            	  {
                	  if(comment!=null)
                	  {
                		  // nextText reads the element's text and leaves the parser on its end
                		  // tag, so field end tags never reach the END_TAG case; an unknown child
                		  // tag is read and dropped, and a child holding nested elements throws
                		  // and ends parsing.
                		  String text = parser.nextText();
                    	  if(tempStr.equals("id"))
                        	  comment.setId(text);
                          if(tempStr.equals("portrait"))
                        	  comment.setPortrait(text);
                          if(tempStr.equals("author"))
                          	  comment.setAuthor(text);
                          if(tempStr.equals("content"))
                        	  comment.setContent(text);
                          if(tempStr.equals("pubDate"))
                        	  comment.setPubDate(text);
                	  }
    			  }
            	  break;
              case XmlPullParser.END_TAG:// 如果是结束节点  
            	  if(tempStr.equals("comment"))
                  {	
            		  if(comment!=null)		      
            		  {		
    				list.add(comment);		
    				comment=null;			
                      }
                  }    			  
                  break;  
            }  
              eventType = parser.next();// 继续下一个节点  
          }
      
        } 
		catch (Exception e) 
		{  
			Log.e("ParseLog","CommentXmlParse class is exception");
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
