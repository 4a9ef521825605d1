/*
 * Pull-parses one circleinfo XML document into a CircleHome. Plain child tags fill its fields, and
 * a lists block becomes a list of string maps, one per list element. Three pieces of state steer
 * the walk: circlehome is set by circleinfo, list is non-null only between the lists tags, and map
 * only between the list tags. On any exception the error is logged and whatever was built so far,
 * or null, is returned; the stream is closed in finally.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.CircleHome;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CircleHomeXmlParse
{
	public static CircleHome get(InputStream in)
	{
		List<Map<String, String>> list = null;
		Map<String, String> map = null;
		CircleHome circlehome = null;
		String keyword = null;
		try 
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int type = parser.getEventType();
			String content;
			while (type != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (type) {
					case XmlPullParser.START_TAG:
						// 获取标签名称
						if (name.equals("circleinfo")) 
						{
							circlehome = new CircleHome();
						}
						else if (circlehome != null) 
						{
							// Outside a lists block, each tag's text is read with nextText, which
							// moves the parser to the matching end tag. Some tags fill differently
							// named fields, for example visit_count sets the laud count and
							// gz_count sets the friends count.
							if (!name.equals("lists")&&list==null)// 不是lists标签
							{
								content = parser.nextText();
								if (name.equals("gz_count")) {
									circlehome.setFriends_count(content);
								}
								if (name.equals("cate_name")) {
									circlehome.setName(content);
								}
								if (name.equals("longitude")) {
									circlehome.setLongitude(content);

								}
								if (name.equals("latitude")) {
									circlehome.setLatitude(content);
								}
								if (name.equals("address")) {
									circlehome.setAddress(content);
								}
								if (name.equals("logo")) {
									circlehome.setLogo(content);
								}
								if (name.equals("region_name")) {
									circlehome.setRegion_name(content);
								}
								if (name.equals("visit_count")) {
									circlehome.setLaud_count(content);
								}
								if (name.equals("xiaoqutype_name")) {
									circlehome.setCate(content);
								}
								
								if (name.equals("state")) {
									circlehome.setState(content);
								}
								if (name.equals("yun_groupsid")) {
									circlehome.setYun_groupsid(content);
								}
							}else if (name.equals("lists"))
							{
								list = new ArrayList<Map<String,String>>();
							}else if (list != null) {
									// 获取标签名称
									if (name.equals("list")) 
									{
										map = new HashMap<String, String>();// 实例化一个map集合
									}
									else if (map != null) 
									{
											content = parser.nextText();
											if (name.equals("id")) 
											{
												map.put("id", content);
											}
											if (name.equals("count")) 
											{
												map.put("count", content);
											}
											if (name.equals("keyword")) 
											{
												// keyword keeps its value across list items and is
												// checked when the item ends.
												keyword=content;
												map.put("keyword", content);
											}
											if (name.equals("text")) 
											{
												map.put("text", content);
											}
											if (name.equals("content")) 
											{
												map.put("content", content);
											}
											if (name.equals("tel")) 
											{
												map.put("tel", content);
											}
											
								
									}

								}
						}
						break;
					case XmlPullParser.END_TAG:
						if (map != null && name.equals("list"))
						{
							// 判断是不是commoninfo项
							if (!keyword.equals("commoninfo")) 
							{
								// Items whose keyword is commoninfo are dropped, so three list
								// items with keywords a, commoninfo and b give a list of two maps.
								list.add(map);// 在循环里面，存一个赋一个值
							}
							map = null;
						} else if (list != null && name.equals("lists"))// 是lists标签
						{
							// The finished list is attached only when the closing lists tag is
							// reached. list is then cleared so that later plain tags are read as
							// fields again.
							circlehome.setList(list);
							list= null;
						}
						break;
					default:
						break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			Log.e("huzx","CircleHomeXmlParse class is exception");
		}finally{
			if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return circlehome;
	}
}
