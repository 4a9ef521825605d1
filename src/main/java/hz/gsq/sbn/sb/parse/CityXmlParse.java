/*
 * Pull-parses a region document into a flat list of City entries, reading each region's id as an
 * int and its region_name as the name. Parsing errors are logged and the entries gathered so far
 * are returned. Null is returned only if the parser fails before the start event is handled.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.City;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 类功能：解析城市xml，并装载到list
 * 
 */

public class CityXmlParse {
	// 通过pull解析获取城市
	public static List<City> get(InputStream in) {
		City city = null;
		List<City> lists = null;
		try {
			XmlPullParser parser = Xml.newPullParser(); // 在xml解析中，创建xml解析实例
			parser.setInput(in, "UTF-8"); // 输入字节流和字节编码
			int type = parser.getEventType(); // 获得事件类型
			while (type != XmlPullParser.END_DOCUMENT) { // 事件类型是不是文件的结尾标签
				String beginTag = parser.getName();
				switch (type) {
				// 在java中常量都是大写字母，中间用_分割
				case XmlPullParser.START_DOCUMENT:
					// 初始化集合存储多个city解析后的对象
					lists = new ArrayList<City>();
					break;
				case XmlPullParser.START_TAG:
					if (beginTag.equals("region")) {
						city = new City(); // 在循环里面，创建一个city实例
					} else {
						if (city != null) {
							// nextText reads each child's text, and an id that is not a number
							// throws and ends the parse.
							String content = parser.nextText(); // 获取标签下的文本
							if (beginTag.equals("id")) {
								// 设置cityid
								city.setCityId(Integer.parseInt(content));
							}
							if (beginTag.equals("region_name")) {
								city.setCityName(content);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:  //解析标签事件
					if (city != null && beginTag.equals("region")) {					
						//在解析第一个city节点的时候增加一个区域——所有城市
						if (lists.size() == 0) 
						{
							City city2= new City();
							city2.setCityId(0);
							city2.setCityName("所有城市");
							lists.add(city2);
						}
						lists.add(city);    //将解析到city对象添加到集合中
						city = null;
					}
					break;
				}
				//事件类型自增，循环到文件末尾后退出循环
				type = parser.next();				
			}

		} catch (Exception e) {
			Log.e("huzx","CityXmlParse class is exception");
		}finally{
			if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lists;
	}
}
