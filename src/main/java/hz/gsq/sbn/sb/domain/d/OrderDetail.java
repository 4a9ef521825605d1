/*
 * Holds the detail view of one order: store identity and contact numbers, amounts and discount,
 * wuye_h values, the shipping choice and fee, consignee data, status, and the ordered goods. Every
 * scalar is a String with a plain getter and setter, so parsing, formatting and validation all
 * happen outside this class. The goods are a List of OrderDetail_Good stored by reference, so a
 * caller that changes the list after setList_good also changes what this object returns.
 */
package hz.gsq.sbn.sb.domain.d;

import java.util.List;

public class OrderDetail {
	private String store_id;
	/**
	 * service_tel and tel are two separate numbers, and neither getter falls back to the other
	 * when one is empty.
	 */
	private String service_tel;
	private String tel;
	private String order_id;
	/**
	 * goods_amount, discount, shipping_fee and order_amount are separate strings, and no method
	 * here derives order_amount from the others, so they agree only if the source that fills them
	 * sends matching values.
	 */
	private String goods_amount;
	private String discount;
	/**
	 * wuye_h and wuye_h_can are set independently, and each OrderDetail_Good also carries its own
	 * wuye_h, yet nothing here sums or compares them.
	 */
	private String wuye_h;
	private String order_sn;
	private String payment_code;
	private String store_name;
	private String store_logo;
	private String address;
	private String view_num;
	private String wuye_h_can;
	private String shipping_fee;
	private String wsfy;
	private String shipping_name;
	private String add_time;
	private String region_name;
	private String consignee;
	private String phone_mob;
	/**
	 * shipping_id and shipping_name are a pair set by separate setters, so a caller must set both
	 * to keep them describing the same option.
	 */
	private String shipping_id;
	private String order_amount;
	/**
	 * status_id is kept as raw text, and mapping it to a label is left to callers.
	 */
	private String status_id;
	/**
	 * Null until setList_good is called, and getList_good returns that same reference, not a copy.
	 */
	private List<OrderDetail_Good> list_good;
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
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
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getWuye_h() {
		return wuye_h;
	}
	public void setWuye_h(String wuye_h) {
		this.wuye_h = wuye_h;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getPayment_code() {
		return payment_code;
	}
	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_logo() {
		return store_logo;
	}
	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setView_num(String view_num) {
		this.view_num = view_num;
	}
	public String getWuye_h_can() {
		return wuye_h_can;
	}
	public void setWuye_h_can(String wuye_h_can) {
		this.wuye_h_can = wuye_h_can;
	}
	public String getShipping_fee() {
		return shipping_fee;
	}
	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	public String getWsfy() {
		return wsfy;
	}
	public void setWsfy(String wsfy) {
		this.wsfy = wsfy;
	}
	public String getShipping_name() {
		return shipping_name;
	}
	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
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
	public String getShipping_id() {
		return shipping_id;
	}
	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public String getStatus_id() {
		return status_id;
	}
	public void setStatus_id(String status_id) {
		this.status_id = status_id;
	}
	public List<OrderDetail_Good> getList_good() {
		return list_good;
	}
	public void setList_good(List<OrderDetail_Good> list_good) {
		this.list_good = list_good;
	}
}
