/*
 * Plain holder for one service store: id, name, tel, address, coordinates, remark and xy, all
 * Strings, with an empty constructor so fields are filled one setter at a time.
 */
package hz.gsq.sbn.sb.domain.d;

/**
 * 商品的一家服务门店(xy 为离用户的公里数)
 */
public class StoreServe {
	private String id;
	private String name;
	private String tel;
	private String address;
	/**
	 * longitude and latitude are text, so any distance math needs them parsed, and nothing here
	 * checks their ranges.
	 */
	private String longitude;
	private String latitude;
	private String remark;
	/**
	 * xy is stored as given, and this class does not compute it from the coordinates.
	 */
	private String xy;

	public StoreServe() {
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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getXy() {
		return xy;
	}

	public void setXy(String xy) {
		this.xy = xy;
	}
}
