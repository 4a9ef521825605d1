/*
 * Record with four phone slots and four remark slots that the class stores and returns
 * independently, without tying them together. Nothing enforces that slots fill in order, so a
 * reader listing the numbers should check every slot for null or empty rather than stop at the
 * first gap. All values stay text.
 */
package hz.gsq.sbn.sb.domain.d;

/**
 * One common telephone entry: name, address, up to four phones with their remarks, click count
 * and the classes tag, each kept as the text the server sent.
 */
public class CommonTel {
	private String id;
	private String name;
	/**
	 * Primary number slot; phone2 to phone4 are further slots of the same kind, and any of them
	 * may be null.
	 */
	private String phone;
	private String phone2;
	private String phone3;
	private String phone4;
	private String remark;
	private String remark2;
	private String remark3;
	private String remark4;
	private String address;
	/**
	 * Count as text; sorting by it as strings puts "9" after "10", so convert it with
	 * Integer.parseInt first.
	 */
	private String click_times;
	/**
	 * Tag text compared as a plain string; this class defines no fixed set of values for it.
	 */
	private String classes;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getPhone3() {
		return phone3;
	}

	public void setPhone3(String phone3) {
		this.phone3 = phone3;
	}

	public String getPhone4() {
		return phone4;
	}

	public void setPhone4(String phone4) {
		this.phone4 = phone4;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

	public String getRemark3() {
		return remark3;
	}

	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}

	public String getRemark4() {
		return remark4;
	}

	public void setRemark4(String remark4) {
		this.remark4 = remark4;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getClick_times() {
		return click_times;
	}

	public void setClick_times(String click_times) {
		this.click_times = click_times;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}
}
