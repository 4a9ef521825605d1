/*
 * Summary of one order under a store: order id, store name, amount, order_sn, add time, status id
 * and text, evaluation status, and its goods lines as a List of Order_Good. All scalars are
 * Strings stored without checks.
 */
package hz.gsq.sbn.sb.domain.d;

import java.util.List;

public class Order_Store {
	private String order_id;
	private String store_name;
	private String order_amount;
	private String order_sn;
	private String add_time;
	/**
	 * status_id and status are set separately, so the id and its text can disagree if a caller
	 * sets only one.
	 */
	private String status_id;
	private String status;
	private String evaluation_status;
	/**
	 * Stays null until setList_good is called, and the getter returns the same list object the
	 * setter received.
	 */
	private List<Order_Good> list_good;
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setStatus_id(String status_id) {
		this.status_id = status_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setEvaluation_status(String evaluation_status) {
		this.evaluation_status = evaluation_status;
	}
	public List<Order_Good> getList_good() {
		return list_good;
	}
	public void setList_good(List<Order_Good> list_good) {
		this.list_good = list_good;
	}
}
