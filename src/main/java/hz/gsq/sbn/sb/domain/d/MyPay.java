/*
 * Bundles acctid, email and user_name with three further strings, acct_over, action_over and
 * no_action_over, and a list of MyPay_Record entries, using plain getters and setters only.
 */
package hz.gsq.sbn.sb.domain.d;

import java.util.List;

public class MyPay {
	private String acctid;
	private String email;
	private String user_name;
	private String acct_over;
	/**
	 * Kept and returned by reference, and null until setList is called.
	 */
	private List<MyPay_Record> list;
	/**
	 * action_over and no_action_over are not summed or checked against acct_over here; each holds
	 * only what its setter received.
	 */
	private String  action_over;
	private String  no_action_over;
	public String getAcctid() {
		return acctid;
	}
	public void setAcctid(String acctid) {
		this.acctid = acctid;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getAcct_over() {
		return acct_over;
	}
	public void setAcct_over(String acct_over) {
		this.acct_over = acct_over;
	}
	public List<MyPay_Record> getList() {
		return list;
	}
	public void setList(List<MyPay_Record> list) {
		this.list = list;
	}
	public void setAction_over(String action_over) {
		this.action_over = action_over;
	}
	public String getAction_over() {
		return action_over;
	}
	public void setNo_action_over(String no_action_over) {
		this.no_action_over = no_action_over;
	}
	public String getNo_action_over() {
		return no_action_over;
	}
	
	
	
}
