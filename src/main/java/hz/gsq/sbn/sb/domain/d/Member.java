/*
 * Holds a portrait string, acct_money, pay_acctid and five more strings (peisong, pinglun, daifa,
 * daifu, quxiao), each with a getter and setter and no other logic.
 */
package hz.gsq.sbn.sb.domain.d;

/**
 * No constructor is declared, so a new instance starts with all eight fields null.
 */
public class Member {
	private String portrait;
	/**
	 * acct_money is text, so any number format comes from whoever sets it.
	 */
	private String acct_money;
	private String peisong;
	private String pinglun;
	private String daifa;
	private String daifu;
	private String quxiao;
	private String pay_acctid;
	
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public String getAcct_money() {
		return acct_money;
	}
	public void setAcct_money(String acct_money) {
		this.acct_money = acct_money;
	}
	public String getQuxiao() {
		return quxiao;
	}
	public void setQuxiao(String quxiao) {
		this.quxiao = quxiao;
	}
	public String getDaifu() {
		return daifu;
	}
	public void setDaifu(String daifu) {
		this.daifu = daifu;
	}
	public String getDaifa() {
		return daifa;
	}
	public void setDaifa(String daifa) {
		this.daifa = daifa;
	}
	public String getPinglun() {
		return pinglun;
	}
	public void setPinglun(String pinglun) {
		this.pinglun = pinglun;
	}
	public String getPeisong() {
		return peisong;
	}
	public void setPeisong(String peisong) {
		this.peisong = peisong;
	}
	public void setPay_acctid(String pay_acctid) {
		this.pay_acctid = pay_acctid;
	}
	public String getPay_acctid() {
		return pay_acctid;
	}
	
	
}
