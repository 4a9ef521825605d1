/*
 * Holds one shop's details as eighteen string fields, with a getter and setter for each and no
 * explicit constructor. Every field starts null and is stored exactly as set. Phone numbers, fees,
 * counts, coordinates and times therefore all reach callers as unparsed text.
 */
package hz.gsq.sbn.sb.domain;

public class Store {
	/**
	 * storeid is the only identifier here; nothing in this class makes name or the phone fields
	 * unique.
	 */
	private String storeid;
	private String name; // 店铺名称
	private String servicetel; // 服务电话
	/**
	 * tel and servicetel are separate fields, and neither falls back to the other when null.
	 */
	private String tel; // 电话
	/**
	 * A count held as text; parse it before comparing, since "10" sorts before "9" as a string.
	 */
	private String goodscount;
	private String description;
	private String store_logo; // 店铺图片
	private String uptime;
	/**
	 * lastfee and transfee are held as strings, so any arithmetic on them needs parsing first.
	 */
	private String lastfee;
	private String transfee;
	/**
	 * pay_type and order_type are free-form strings; this class defines no allowed values.
	 */
	private String pay_type;
	private String order_type;
	/**
	 * Coordinates as text; the setters below accept any string, including an empty or malformed
	 * one.
	 */
	private String longitude;
	private String latitude;
	private String dtod;
	private String city_id;
	private String yysj;
	private String comments;
	/**
	 * Returns the stored identifier unchanged, or null if it was never set.
	 */
	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServicetel() {
		return servicetel;
	}

	public void setServicetel(String servicetel) {
		this.servicetel = servicetel;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getGoodscount() {
		return goodscount;
	}

	public void setGoodscount(String goodscount) {
		this.goodscount = goodscount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getLastfee() {
		return lastfee;
	}

	public void setLastfee(String lastfee) {
		this.lastfee = lastfee;
	}

	public String getTransfee() {
		return transfee;
	}

	public void setTransfee(String transfee) {
		this.transfee = transfee;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	/**
	 * @param dtod
	 *            the dtod to set
	 */
	public void setDtod(String dtod) {
		this.dtod = dtod;
	}

	/**
	 * @return the dtod
	 */
	public String getDtod() {
		return dtod;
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
	 * @param city_id
	 *            the city_id to set
	 */
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	/**
	 * @return the city_id
	 */
	public String getCity_id() {
		return city_id;
	}

	/**
	 * @param yysj
	 *            the yysj to set
	 */
	public void setYysj(String yysj) {
		this.yysj = yysj;
	}

	/**
	 * @return the yysj
	 */
	public String getYysj() {
		return yysj;
	}

	/**
	 * @param comments
	 *            the comments to set
	 */
	public void setComments(String comments) {
		// comments is stored as a single string, not as a list.
		this.comments = comments;
	}

	/**
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}
}
