/*
 * Pull-parses a newslist XML document into News objects and appends each finished one to the
 * static list CircleActivity.list1. Nothing is returned and the list is not cleared first, so
 * repeated calls keep adding. A news tag starts a News, its child tags fill its fields, and the
 * closing news tag hands it over. If parsing throws, the error is logged, items already appended
 * stay, and the stream is closed in finally.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.domain.News;
import hz.gsq.sbn.sb.domain.NewsType;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class CircleXmlParse
{
	public static void get(InputStream in)
	{
		News news = null;
		NewsType newstype = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
					switch (type) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if (name.equals("news")) 
							{
								news = new News();// 在循环里面，创建一个讯息实例
							}
							else if (news != null)
							{
								if (name.equals("newstype")) 
								{
									// The NewsType object only acts as a marker and stays set
									// until the news ends. Every later child of that news goes
									// through the branch below, where only type and authoruid2 are
									// recognized, and their values are stored on the News itself.
									// Other News fields must therefore come before the newstype
									// tag.
									newstype = new NewsType();// 在循环里面，创建一个讯息类型实例
								} 
								else if (newstype != null) 
								{
									String content =parser.nextText();
									if (name.equals("type")) 
									{
										news.setNewsTypeId(content);
									}
									if (name.equals("authoruid2")) 
									{
										news.setNewsTypeCategory(content);
									}
								}else 
								{
									// nextText reads the text and leaves the parser on the end
									// tag, so end tags of leaf elements never reach the END_TAG
									// case.
									String content =parser.nextText();
									if (name.equals("id")) 
									{
										news.setId(content);
									}

									if (name.equals("title")) 
									{
										news.setName(content);
									}
									if (name.equals("city_id")) 
									{
										news.setCity_id(content);
									}
									if (name.equals("region_id")) 
									{
										news.setRegion_id(content);
									}
									if (name.equals("latitude")) 
									{
										news.setLatitude(content);
									}
									if (name.equals("longitude")) 
									{
										news.setLongitude(content);
									}
									if (name.equals("commentCount")) 
									{
										news.setCommentCount(content);
									}
									if (name.equals("author")) 
									{
										news.setAuthor(content);
									}
									if (name.equals("authorid")) 
									{
										news.setAuthorId(content);
									}
									
									if (name.equals("pubDate")) 
									{
										
										news.setPubDate(content);
									}
									if (name.equals("url")) 
									{
										news.setUrl(content);
									}
									if (name.equals("xy")) 
									{
										news.setXy(content);
									}
									if (name.equals("logo")) 
									{
										news.setLogo(content);
									}
									if (name.equals("ywfw_count")) 
									{
										news.setYwfw_count(content);
									}
									if (name.equals("yun_groupsid")) 
									{
										news.setYun_groupsid(content);
									}
									if (name.equals("wuye")) 
									{
										news.setWuye(content);
									}
									if (name.equals("is_hot")) 
									{
										news.setIsHot(content);
									}
								}
							}
							break;

						case XmlPullParser.END_TAG:
							if (news != null && name.equals("news")) 
							{
								// Resetting both markers here keeps the next news item from
								// inheriting the newstype routing.
								CircleActivity.list1.add(news);
								newstype = null;
								news = null;
							} 
							else if (news == null && name.equals("newslist")) 
							{
								// newslist结束，无需处理
							}
							break;
						default:
							break;
					}
				type = parser.next();
			}
		} catch (Exception e) {
			Log.e("huzx","CircleXmlParse class is exception");
		}finally{
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
