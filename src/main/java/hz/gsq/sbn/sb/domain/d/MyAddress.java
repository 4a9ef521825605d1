/*
 * Delivery address record filled through setters, with every value as text. The region is held
 * twice, as region_id and region_name, and nothing here keeps the two in step, so changing one
 * means setting the other too. is_default is a string flag that callers test with equals, not as a
 * boolean.
 */
package hz.gsq.sbn.sb.domain.d;

public class MyAddress {
	private String addr_id;
	private String region_id;
	private String region_name;
	private String addr;
	private String zipcode;
	/**
	 * Landline and mobile are independent fields; an address may carry either, both or neither.
	 */
	private String phone_tel;
	private String consignee;
	private String phone_mob;
	private String is_default;
	public String getAddr_id() {
		return addr_id;
	}
	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getPhone_tel() {
		return phone_tel;
	}
	public void setPhone_tel(String phone_tel) {
		this.phone_tel = phone_tel;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getPhone_mob() {
		return phone_mob;
	}
	public void setPhone_mob(String phone_mob) {
		this.phone_mob = phone_mob;
	}
	public String getIs_default() {
		return is_default;
	}
	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
