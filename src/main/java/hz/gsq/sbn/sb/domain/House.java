/*
 * Carries one property listing as strings filled field by field through setters. Nothing is parsed
 * or checked, so numeric-looking values need converting before arithmetic, and any field never set
 * reads as null. No field is derived from another; id and detail_id are set separately.
 */
package hz.gsq.sbn.sb.domain;

/**
 * 房产信息 (HouseXmlParse 填充, HouseAdapter 显示). 所有值为文本.
 */
public class House {
	private String id;
	private String detail_id;
	private String portrait;
	private String author;
	private String authorid;
	private String title;
	private String wantxiaoquname;
	private String h_type;
	private String area;
	/**
	 * Price as text; Double.parseDouble("1200") gives 1200.0, while an empty or non-numeric value
	 * throws NumberFormatException and null throws NullPointerException.
	 */
	private String price;
	private String codes2;
	private String default_image;
	private String fromwhere;
	private String house_rooms;
	/**
	 * Position packed into one string; no format is enforced here, so readers must split it by the
	 * same convention the writer used.
	 */
	private String xy;
	private String name;
	/**
	 * Time kept as text, so sorting by it is string ordering, which matches time order only when
	 * the text has a fixed, sortable layout.
	 */
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDetail_id(String detail_id) {
		this.detail_id = detail_id;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWantxiaoquname() {
		return wantxiaoquname;
	}

	public void setWantxiaoquname(String wantxiaoquname) {
		this.wantxiaoquname = wantxiaoquname;
	}

	public String getH_type() {
		return h_type;
	}

	public void setH_type(String h_type) {
		this.h_type = h_type;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCodes2(String codes2) {
		this.codes2 = codes2;
	}

	public String getDefault_image() {
		return default_image;
	}

	public void setDefault_image(String default_image) {
		this.default_image = default_image;
	}

	public String getFromwhere() {
		return fromwhere;
	}

	public void setFromwhere(String fromwhere) {
		this.fromwhere = fromwhere;
	}

	public String getHouse_rooms() {
		return house_rooms;
	}

	public void setHouse_rooms(String house_rooms) {
		this.house_rooms = house_rooms;
	}

	public String getXy() {
		return xy;
	}

	public void setXy(String xy) {
		this.xy = xy;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
