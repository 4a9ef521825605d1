/*
 * Carries the signed-in user's account fields as strings, set and read one at a time through plain
 * accessors. There is no explicit constructor, so a new instance starts with every field null.
 */
package hz.gsq.sbn.sb.domain;

public class Login_User {

	private String uid;
	/**
	 * Nothing in this class reads or interprets this value.
	 */
	private String fg_value;
	private String displayname;
	/**
	 * qq_id and sina_id are independent fields, and either or both may stay null.
	 */
	private String qq_id;
	private String sina_id;
	/**
	 * can_do and can_reset_username are strings, not booleans, so any flag meaning is decided by
	 * the code that reads them.
	 */
	private String can_do;
	private String msgsysid;
	private String pay_acctid;
	private String dis_photo;
	/**
	 * No default is supplied, so an unset store_id reads back as null.
	 */
	private String store_id;
	private String can_reset_username;


	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFg_value() {
		return fg_value;
	}

	public void setFg_value(String fg_value) {
		this.fg_value = fg_value;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getQq_id() {
		return qq_id;
	}

	public void setQq_id(String qq_id) {
		this.qq_id = qq_id;
	}

	public String getSina_id() {
		return sina_id;
	}

	public void setSina_id(String sina_id) {
		this.sina_id = sina_id;
	}

	public String getCan_do() {
		return can_do;
	}

	public void setCan_do(String can_do) {
		this.can_do = can_do;
	}

	public String getMsgsysid() {
		return msgsysid;
	}

	public void setMsgsysid(String msgsysid) {
		this.msgsysid = msgsysid;
	}

	public String getPay_acctid() {
		return pay_acctid;
	}

	public void setPay_acctid(String pay_acctid) {
		this.pay_acctid = pay_acctid;
	}

	public String getDis_photo() {
		return dis_photo;
	}

	public void setDis_photo(String dis_photo) {
		this.dis_photo = dis_photo;
	}


	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_id() {
		return store_id;
	}

	/**
	 * @param can_reset_username the can_reset_username to set
	 */
	public void setCan_reset_username(String can_reset_username) {
		this.can_reset_username = can_reset_username;
	}

	/**
	 * @return the can_reset_username
	 */
	public String getCan_reset_username() {
		return can_reset_username;
	}
	
}
