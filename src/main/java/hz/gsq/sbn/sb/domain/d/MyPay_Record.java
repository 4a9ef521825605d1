/*
 * Plain String fields for one transaction row, filled through setters and read back through
 * getters without conversion or validation.
 */
package hz.gsq.sbn.sb.domain.d;

/**
 * 支付账户的一条交易记录 (MyPayXmlParse)
 */
public class MyPay_Record {
	private String re_id;
	private String trade_no;
	/**
	 * add_time stays raw text, so any date formatting or ordering is left to the caller.
	 */
	private String add_time;
	private String paymethod;
	private String username_other;
	/**
	 * total_fee and action_fee are separate amounts kept as strings, so arithmetic on them needs
	 * parsing first, and an empty or null value would not parse.
	 */
	private String total_fee;
	private String action_fee;
	/**
	 * status is stored verbatim, and no set of allowed values is enforced here.
	 */
	private String status;
	public void setRe_id(String re_id) {
		this.re_id = re_id;
	}
	public String getTrade_no() {
		return trade_no;
	}
	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getPaymethod() {
		return paymethod;
	}
	public void setPaymethod(String paymethod) {
		this.paymethod = paymethod;
	}
	public String getUsername_other() {
		return username_other;
	}
	public void setUsername_other(String username_other) {
		this.username_other = username_other;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getAction_fee() {
		return action_fee;
	}
	public void setAction_fee(String action_fee) {
		this.action_fee = action_fee;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
