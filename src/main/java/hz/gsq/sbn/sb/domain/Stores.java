/*
 * Store record built by the no-argument constructor and then filled field by field through
 * setters, with every value, fees, counts and coordinates included, held as text. There is no
 * field-setting constructor, no validation and no derived value, so a new instance has every field
 * null until it is filled.
 */
package hz.gsq.sbn.sb.domain;

/**
 * 配送店列表中的一家店
 */
public class Stores {
	private String id;
	private String name;
	private String owner;
	/**
	 * Service line and general line are set independently; either may be null.
	 */
	private String service_tel;
	private String tel;
	private String goodscount;
	private String uptime;
	private String lastfee;
	private String view_num;
	/**
	 * Fee values arrive as text; convert them before comparing or adding. With new BigDecimal,
	 * "5.00" and "5" are equal by compareTo but not by equals.
	 */
	private String transfee;
	private String grade;
	private String category;
	private String region;
	private String address;
	private String logo;
	private String filesize;
	/**
	 * Flag kept as the server's string; this class does not interpret it, so callers compare it
	 * against the exact text the server sends.
	 */
	private String trade_true;
	/**
	 * Coordinates packed in one string rather than separate latitude and longitude; splitting is
	 * left to whoever reads it.
	 */
	private String xy;

	public Stores() {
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

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getService_tel() {
		return service_tel;
	}

	public void setService_tel(String service_tel) {
		this.service_tel = service_tel;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setGoodscount(String goodscount) {
		this.goodscount = goodscount;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public void setLastfee(String lastfee) {
		this.lastfee = lastfee;
	}

	public String getView_num() {
		return view_num;
	}

	public void setView_num(String view_num) {
		this.view_num = view_num;
	}

	public void setTransfee(String transfee) {
		this.transfee = transfee;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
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

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getTrade_true() {
		return trade_true;
	}

	public void setTrade_true(String trade_true) {
		this.trade_true = trade_true;
	}

	public String getXy() {
		return xy;
	}

	public void setXy(String xy) {
		this.xy = xy;
	}
}
