/*
 * Profile record with fourteen string fields, each with a getter and a setter that store or return
 * the value unchanged. There are no derived values or checks: balance, counts and distance stay as
 * text, and gender and birthday keep whatever coding the server used, so display code must guard
 * each read.
 */
package hz.gsq.sbn.sb.domain;

/**
 * 个人资料 (MyDataXmlParse): 每个字段都是服务器返回的原文, 未设置时为 null
 */
public class MyData {
	private String nc_name;
	private String user_name;
	private String real_name;
	/**
	 * Account money as text; for money math convert it with new BigDecimal(text) rather than
	 * double: "0.10" plus "0.20" gives exactly 0.30 with BigDecimal but 0.30000000000000004 with
	 * double.
	 */
	private String acct_money;
	/**
	 * Counts as text; Integer.parseInt("3") gives 3, while an empty string throws
	 * NumberFormatException.
	 */
	private String count_circle;
	private String count_friend;
	private String gender;
	private String birthday;
	private String gx_say;
	/**
	 * phone_tel and phone_mob are independent fields; one may be set while the other is null.
	 */
	private String phone_tel;
	/**
	 * Distance text as sent; this class attaches no unit to it.
	 */
	private String distance;
	private String portrait;
	private String phone_mob;
	private String im_qq;
	public String getNc_name() {
		return nc_name;
	}
	public void setNc_name(String nc_name) {
		this.nc_name = nc_name;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getAcct_money() {
		return acct_money;
	}
	public void setAcct_money(String acct_money) {
		this.acct_money = acct_money;
	}
	public String getCount_circle() {
		return count_circle;
	}
	public void setCount_circle(String count_circle) {
		this.count_circle = count_circle;
	}
	public String getCount_friend() {
		return count_friend;
	}
	public void setCount_friend(String count_friend) {
		this.count_friend = count_friend;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getGx_say() {
		return gx_say;
	}
	public void setGx_say(String gx_say) {
		this.gx_say = gx_say;
	}
	public String getPhone_tel() {
		return phone_tel;
	}
	public void setPhone_tel(String phone_tel) {
		this.phone_tel = phone_tel;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public String getPhone_mob() {
		return phone_mob;
	}
	public void setPhone_mob(String phone_mob) {
		this.phone_mob = phone_mob;
	}
	public String getIm_qq() {
		return im_qq;
	}
	public void setIm_qq(String im_qq) {
		this.im_qq = im_qq;
	}
}
