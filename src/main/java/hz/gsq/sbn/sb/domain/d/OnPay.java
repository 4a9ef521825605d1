/*
 * Bundle of String fields for one online payment: the order id, email and username, three _over
 * values, quantity, money, jihuo and ship_fee. Each has a plain getter and setter with no checks.
 */
package hz.gsq.sbn.sb.domain.d;

/**
 * 在线支付时的订单与账户信息 (OnPayXmlParse)
 */
public class OnPay {
	private String order_id;
	private String email;
	private String username;
	/**
	 * acct_over, action_over and no_action_over are three independent strings, and nothing here
	 * relates them to each other or to money.
	 */
	private String acct_over;
	private String action_over;
	private String no_action_over;
	private String quantity;
	/**
	 * money and ship_fee are kept apart as text, so any total must be computed by the caller after
	 * parsing both.
	 */
	private String money;
	private String jihuo;
	private String ship_fee;
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAcct_over() {
		return acct_over;
	}
	public void setAcct_over(String acct_over) {
		this.acct_over = acct_over;
	}
	public String getAction_over() {
		return action_over;
	}
	public void setAction_over(String action_over) {
		this.action_over = action_over;
	}
	public String getNo_action_over() {
		return no_action_over;
	}
	public void setNo_action_over(String no_action_over) {
		this.no_action_over = no_action_over;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getJihuo() {
		return jihuo;
	}
	public void setJihuo(String jihuo) {
		this.jihuo = jihuo;
	}
	public String getShip_fee() {
		return ship_fee;
	}
	public void setShip_fee(String ship_fee) {
		this.ship_fee = ship_fee;
	}
}
