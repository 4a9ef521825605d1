/*
 * Pull-parses a city index document into CityList groups, each holding a key and the City entries
 * under it. A citys tag opens a group, its key tag sets the key and starts a fresh city list, and
 * each city tag's name and cityid fill one City. On an exception, including a non-numeric cityid,
 * the error is logged and the groups finished so far are returned.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.City;
import hz.gsq.sbn.sb.domain.CityList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 类功能：解析字母排序的城市xml，并装载到list
 * 
 */
public class CityListXmlParse {
	// 通过pull解析获取城市
	public static List<CityList> get(InputStream in) {
		CityList citylist = null;
		City city = null;
		List<CityList> lists = null;
		List<City> list = null;
		try {
			XmlPullParser parser = Xml.newPullParser(); // 在xml解析中，创建xml解析实例
			parser.setInput(in, "UTF-8"); // 输入字节流和字节编码
			int type = parser.getEventType(); // 获得事件类型
			while (type != XmlPullParser.END_DOCUMENT) { // 事件类型是不是文件的结尾标签
				String beginTag = parser.getName();
				switch (type) {
				// 在java中常量都是大写字母，中间用_分割
				case XmlPullParser.START_DOCUMENT:							
					lists = new ArrayList<CityList>(); // 初始化集合存储多个CityList解析后的对象
					break;
				case XmlPullParser.START_TAG:
					if (beginTag.equals("citys")) {
						citylist = new CityList(); // 在循环里面，创建一个citylist实例
					} else {
						if (citylist != null) {// 当parser进入到citylist的节点内新建一个list集合
							// The key has to come before any city in its group, because it creates
							// the list those cities are added to.
							if (beginTag.equals("key")) {
								String key = parser.nextText();
								citylist.setKey(key); // setKey解析一个就会有一个对象
								list = new ArrayList<City>();
							}
							// 获取标签名称
							if (beginTag.equals("city")) {
								city = new City(); // 在循环里面，创建city实例
							} else {
								if (city != null) {
									String content = parser.nextText(); // 获取标签下的文本
									if (beginTag.equals("name")) {
										city.setCityName(content);
									}
									if (beginTag.equals("cityid")) {
										city.setCityId(Integer.parseInt(content));
									}
								}
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (city != null && beginTag.equals("city")) {
						list.add(city); // 在循环里面，存一个赋一个值					
						city = null;
					}
					// A group whose key never appeared still has list null, so it is not added.
					// Key A with two cities gives one CityList holding two entries.
					if (citylist != null && list != null&& beginTag.equals("citys")) {
						citylist.setList(list);	//根据城市名字符索引名			
						lists.add(citylist);    //将解析到CityList对象添加到集合中
						list = null;
						citylist = null;
					}
					break;
				}
				//事件类型每次循环结束获取下一个类型
				type = parser.next();
			}
		} catch (Exception e) {
			Log.e("huzx","CityListXmlParse class is exception");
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
