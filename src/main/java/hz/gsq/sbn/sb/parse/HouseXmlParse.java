/*
 * Parses a UTF-8 list of house posts into House objects and appends each to the shared
 * HouseActivity.list1, returning nothing. A post element starts a House; its plain child elements
 * are copied into string fields, while an answer element only switches the parser into a mode
 * where its name and time children are written onto the same House. The answer end tag leaves that
 * mode, the post end tag adds the House, and any exception is only logged, keeping the houses
 * already added.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.old.HouseActivity;
import hz.gsq.sbn.sb.domain.Answer;
import hz.gsq.sbn.sb.domain.House;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml解析类
 * 
 * 租房出售解析类
 *
 */
public class HouseXmlParse {
	/**
	 * 解析房屋信息, 结果直接加入HouseActivity.list1
	 */
	public static void get(InputStream is){
		House house=null;		
		// Never filled; it only marks that the parser is inside an answer element, so a non-null
		// value means child tags belong to the answer and tags other than name and time are
		// skipped unread.
		Answer answer=null;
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
            	  if(tempStr.equals("post")) //标签内容给予House的对象
            	  {
            	      house=new House();				  
                  }
            	  else
            	  {
                	  if(house!=null)
                	  {
                		  
                		  // An answer outside a post is not tracked, since this branch is only
                		  // reached while a House is open.
                		  if(tempStr.equals("answer"))
						{
                			  	answer=new Answer();
						}
                		  else if(answer!=null)
                		  {
                			  // answer节点内的name/time写入house
                			  if(tempStr.equals("name"))
                				  house.setName(parser.nextText());
                			  else if(tempStr.equals("time"))
                				  house.setTime(parser.nextText());
                			  
                		  }
                		  else
                		  {
		                		  // Only tags seen outside an answer reach here; nextText leaves
		                		  // the parser on the child's end tag, and a child with nested
		                		  // elements throws and stops parsing.
		                		  String text = parser.nextText();
		                    	  	  if(tempStr.equals("id"))
		                        	  house.setId(text);
		                    	  	  if(tempStr.equals("detail_id"))
			                        	  house.setDetail_id(text);
		                          	  if(tempStr.equals("portrait"))
		                              	  house.setPortrait(text);
		                       	 	  if(tempStr.equals("author"))
		                        	  house.setAuthor(text);
		                       	  	  if(tempStr.equals("authorid"))
		                        	  house.setAuthorid(text);
		                       	  	  if(tempStr.equals("title")){
		                       	  		// Only title is trimmed of surrounding whitespace; every
		                       	  		// other field keeps its text as sent.
		                       	  		if(tempStr.equals("title"))
					        	  			{		    	  	   
					        	  				text=text.trim();
		        						house.setTitle(text);
					        	  			}
		                       	  	  }
		                       	  	  if(tempStr.equals("wantxiaoquname"))
		                        	  house.setWantxiaoquname(text);
		                       	  	  if(tempStr.equals("h_type"))
		                        	  house.setH_type(text);
		                       	  	  if(tempStr.equals("area"))
		                        	  house.setArea(text);
		                       	 	  if(tempStr.equals("price"))
		                       	 	  house.setPrice(text);
		                       	 	  if(tempStr.equals("codes2"))
		                       	 	  house.setCodes2(text);
		                       	 	  if(tempStr.equals("default_image"))
		                       	 	  house.setDefault_image(text);
		                       	 	  if(tempStr.equals("fromwhere"))
		                       	 	  house.setFromwhere(text);
		                       	 	  if(tempStr.equals("house_rooms"))
		                       	 	  house.setHouse_rooms(text);
		                       	 	  if(tempStr.equals("xy"))
			                       	  house.setXy(text);
                			  }
                	  }
    			  }
            	  break;
            	  
              case XmlPullParser.END_TAG:// 如果是结束节点  
            	  // Clearing answer returns later children of the post to plain field handling: in
            	  // post, answer, name, /answer, price, name comes from the answer branch and
            	  // price from the plain branch.
            	  if(tempStr.equals("answer")&&answer!=null)
                  {	
					answer = null;
    			  }
                  
            	  if(tempStr.equals("post"))
            	  {
            		  if(house!=null)
                	  {
            			  // The list is shared and not cleared here, so each call appends to what
            			  // earlier calls left.
            			  HouseActivity.list1.add(house);
            			  house=null;
                	  }
                  }
            	  break;  
            }  
              eventType = parser.next();// 继续下一个节点  
          }      
        } 
		catch (Exception e) 
		{  
           Log.e("ParseLog","HouseXmlParse class is exception");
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
