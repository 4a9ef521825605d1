/*
 * Carries address fields (addr_id, region_name, address, consignee and two phone numbers), a goods
 * total, sgrade, wsfy and wuye_h, plus two lists of SubmitCart_Send and SubmitCart_Pay entries.
 * All of these are set and read through getters and setters with no validation.
 */
package hz.gsq.sbn.sb.domain.d;

import java.util.List;

/**
 * No constructor is declared, so every field starts null, including both lists.
 */
public class SubmitCart {
	private String  addr_id;
	private String  address;
	private String  consignee;
	/**
	 * good_total_amount is text and is not computed from the lists here, so it has to be set
	 * separately and kept consistent by the caller.
	 */
	private String  good_total_amount;
	private String  phone_mob;
	private String  phone_tel;
	private String  region_name;
	/**
	 * Both lists are stored and returned by reference, so a caller that modifies a list after
	 * setting it changes what this object returns.
	 */
	private List<SubmitCart_Send> list_send;
	private List<SubmitCart_Pay> list_pay;
	private String sgrade;
	private String wsfy;
	private String wuye_h;
	
	
	public List<SubmitCart_Pay> getList_pay() {
		return list_pay;
	}
	public void setList_pay(List<SubmitCart_Pay> list_pay) {
		this.list_pay = list_pay;
	}
	public List<SubmitCart_Send> getList_send() {
		return list_send;
	}
	public void setList_send(List<SubmitCart_Send> list_send) {
		this.list_send = list_send;
	}
	public String getAddr_id() {
		return addr_id;
	}
	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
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
	public String getPhone_tel() {
		return phone_tel;
	}
	public void setPhone_tel(String phone_tel) {
		this.phone_tel = phone_tel;
	}
	public String getGood_total_amount() {
		return good_total_amount;
	}
	public void setGood_total_amount(String good_total_amount) {
		this.good_total_amount = good_total_amount;
	}
	public void setSgrade(String sgrade) {
		this.sgrade = sgrade;
	}
	public String getSgrade() {
		return sgrade;
	}
	public void setWsfy(String wsfy) {
		this.wsfy = wsfy;
	}
	public String getWsfy() {
		return wsfy;
	}
	public void setWuye_h(String wuye_h) {
		this.wuye_h = wuye_h;
	}
	public String getWuye_h() {
		return wuye_h;
	}
	
	
}
