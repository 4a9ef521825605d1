/*
 * Mutable holder for one address entry with ten String fields, each behind a plain getter and
 * setter that does no checking, so empty, null or badly formed values pass through unchanged.
 * Callers fill it field by field and read it back the same way.
 */
package hz.gsq.sbn.sb.domain.d;

public class MyAddress_Edit {
	/**
	 * Record key, held as text like every other field, so no numeric range or format is enforced
	 * here.
	 */
	private String addr_id;
	private String xiaoqu_id;
	private String cate_name;
	/**
	 * region_id and region_name are stored separately, and setting one never updates the other, so
	 * callers must keep the pair matching.
	 */
	private String region_id;
	private String region_name;
	private String address;
	private String zipcode;
	private String phone_tel;
	private String consignee;
	private String phone_mob;
	public String getAddr_id() {
		return addr_id;
	}
	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}
	public String getXiaoqu_id() {
		return xiaoqu_id;
	}
	public void setXiaoqu_id(String xiaoqu_id) {
		this.xiaoqu_id = xiaoqu_id;
	}
	public String getCate_name() {
		return cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public String getRegion_id() {
		return region_id;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getZipcode() {
		return zipcode;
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
}
