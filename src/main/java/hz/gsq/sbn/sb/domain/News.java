/*
 * Holds one news item as nineteen string fields, built either with the all-argument constructor or
 * with the empty constructor and setters. Coordinates, counts and flags are all plain strings, so
 * parsing and validation are left to the code that reads them. The accessors only pass references
 * in and out.
 */
package hz.gsq.sbn.sb.domain;

public class News {
	private String id;
	private String name;
	private String city_id;
	private String region_id;
	/**
	 * latitude and longitude are strings; turning them into numbers is the caller's job, and a
	 * null or malformed value is passed along as it is.
	 */
	private String latitude;
	private String longitude;
	/**
	 * commentCount and ywfw_count are counts held as text.
	 */
	private String commentCount;
	private String author;
	private String authorId;
	private String pubDate;
	private String url;
	private String xy;
	private String logo;
	private String ywfw_count;
	private String yun_groupsid;
	private String wuye;

	/**
	 * Takes all nineteen values by position. Because every parameter is a String, the compiler
	 * cannot catch a swapped pair such as latitude and longitude, and each value would end up in
	 * the other's field.
	 */
	public News(String id, String name, String city_id, String region_id,
			String latitude, String longitude, String commentCount,
			String author, String authorId, String pubDate, String url,
			String xy, String logo, String ywfw_count, String yun_groupsid,
			String wuye, String isHot, String newsTypeId,
			String newsTypeCategory) {
		super();
		this.id = id;
		this.name = name;
		this.city_id = city_id;
		this.region_id = region_id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.commentCount = commentCount;
		this.author = author;
		this.authorId = authorId;
		this.pubDate = pubDate;
		this.url = url;
		this.xy = xy;
		this.logo = logo;
		this.ywfw_count = ywfw_count;
		this.yun_groupsid = yun_groupsid;
		this.wuye = wuye;
		// isHot, newsTypeId and newsTypeCategory are declared below this constructor; Java allows
		// that, since field declarations may appear anywhere in the class body.
		this.isHot = isHot;
		this.newsTypeId = newsTypeId;
		this.newsTypeCategory = newsTypeCategory;
	}

	private String isHot;
	private String newsTypeId;
	private String newsTypeCategory;

	/**
	 * Leaves every field null so that setters can fill the instance.
	 */
	public News() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * xy is stored apart from latitude and longitude, and nothing here keeps them in step.
	 */
	public String getXy() {
		return xy;
	}

	public void setXy(String xy) {
		this.xy = xy;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getYun_groupsid() {
		return yun_groupsid;
	}

	public void setYun_groupsid(String yun_groupsid) {
		this.yun_groupsid = yun_groupsid;
	}

	public String getWuye() {
		return wuye;
	}

	public void setWuye(String wuye) {
		this.wuye = wuye;
	}

	/**
	 * isHot is a string, not a boolean, so its meaning depends on the values the reader compares
	 * it against.
	 */
	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getNewsTypeId() {
		return newsTypeId;
	}

	public void setNewsTypeId(String newsTypeId) {
		this.newsTypeId = newsTypeId;
	}

	public String getNewsTypeCategory() {
		return newsTypeCategory;
	}

	public void setNewsTypeCategory(String newsTypeCategory) {
		this.newsTypeCategory = newsTypeCategory;
	}

	/**
	 * @param city_id
	 *            the city_id to set
	 */
	public void setCity_id(String city_id) {
		// city_id and region_id are independent; setting one neither checks nor changes the other.
		this.city_id = city_id;
	}

	/**
	 * @return the city_id
	 */
	public String getCity_id() {
		return city_id;
	}

	/**
	 * @param region_id
	 *            the region_id to set
	 */
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	/**
	 * @return the region_id
	 */
	public String getRegion_id() {
		return region_id;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * @param ywfw_count
	 *            the ywfw_count to set
	 */
	public void setYwfw_count(String ywfw_count) {
		this.ywfw_count = ywfw_count;
	}

	/**
	 * @return the ywfw_count
	 */
	public String getYwfw_count() {
		return ywfw_count;
	}
}
