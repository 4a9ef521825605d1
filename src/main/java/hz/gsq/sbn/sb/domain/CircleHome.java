/*
 * Holds one circle's home-page data as text fields plus a list of string-keyed maps. Every numeric
 * value, counts and coordinates included, stays as the server's text, so readers parse it
 * themselves and must allow for null when a field was never set. The class does no validation or
 * copying.
 */
package hz.gsq.sbn.sb.domain;

import java.util.List;
import java.util.Map;

/**
 * 圈子主页: one circle's details and its service rows (each row a map with keyword, text, content, count,
 * tel).
 */
public class CircleHome {
	/**
	 * Count as text; parse it before arithmetic, e.g. Integer.parseInt("12") gives 12, while a
	 * missing value stays null.
	 */
	private String friends_count;
	private String name;
	/**
	 * Longitude and latitude are kept as two separate strings, and both need parsing to double
	 * before any numeric use.
	 */
	private String longitude;
	private String latitude;
	private String address;
	private String logo;
	private String region_name;
	private String laud_count;
	private String cate;
	private String state;
	private String yun_groupsid;
	/**
	 * Rows keep the server's order; null until setList runs, and getList returns the caller's own
	 * list, so later edits on either side show here.
	 */
	private List<Map<String, String>> list;

	public String getFriends_count() {
		return friends_count;
	}

	public void setFriends_count(String friends_count) {
		this.friends_count = friends_count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getLaud_count() {
		return laud_count;
	}

	public void setLaud_count(String laud_count) {
		this.laud_count = laud_count;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getYun_groupsid() {
		return yun_groupsid;
	}

	public void setYun_groupsid(String yun_groupsid) {
		this.yun_groupsid = yun_groupsid;
	}

	public List<Map<String, String>> getList() {
		return list;
	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}
}
