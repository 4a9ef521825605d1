/*
 * One used-goods or pet listing held as ten strings, each with a getter and a setter that store it
 * unchanged. oldNew starts as an empty string instead of null, so code can concatenate or test it
 * without a null check when it was never set.
 */
package hz.gsq.sbn.sb.domain;

/**
 * 二手/宠物信息 (SecondPetXmlParse 填充, SecondPetAdapter 显示). 所有值为文本.
 */
public class SecondPet {
	private String id;
	private String title;
	private String default_image;
	private String cate;
	/**
	 * The empty default keeps getOldNew non-null until a caller passes null to setOldNew, which
	 * the setter accepts as it is.
	 */
	private String oldNew = "";
	private String supply;
	/**
	 * Price as text; parse it before comparing, because as strings "90" sorts after "100".
	 */
	private String price;
	private String time;
	private String fromwhere;
	private String xy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDefault_image() {
		return default_image;
	}

	public void setDefault_image(String default_image) {
		this.default_image = default_image;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getOldNew() {
		return oldNew;
	}

	public void setOldNew(String oldNew) {
		this.oldNew = oldNew;
	}

	public String getSupply() {
		return supply;
	}

	public void setSupply(String supply) {
		this.supply = supply;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFromwhere() {
		return fromwhere;
	}

	public void setFromwhere(String fromwhere) {
		this.fromwhere = fromwhere;
	}

	public String getXy() {
		return xy;
	}

	public void setXy(String xy) {
		this.xy = xy;
	}
}
