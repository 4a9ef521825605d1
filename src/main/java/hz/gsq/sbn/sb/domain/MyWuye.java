/*
 * Holds one repair-request record as twelve string fields, with a getter and setter for each and
 * no explicit constructor. Values are stored exactly as given, and every field reads back null
 * until its setter runs.
 */
package hz.gsq.sbn.sb.domain;

public class MyWuye {
	/**
	 * Identifier of the repair record, kept separate from repair_code.
	 */
	private String repairsid;
	private String company; // 物业公司
	private String project; // 物业项目
	private String repair_code; // 报修单号
	private String bxman; // 保修人
	/**
	 * regdtm and server_time are both kept as text, so sorting or comparing the times means
	 * parsing them first.
	 */
	private String regdtm; // 注册时间
	private String server_time; // 上门时间
	private String reasons; // 故障描述
	private String tel; // 联系电话
	private String repair_from; // 报修来源
	private String server_style; // 服务方式
	/**
	 * Stored as a free-form string; this class defines no allowed values or transitions.
	 */
	private String status; // 服务状态

	/**
	 * @param repairsid
	 *            the repairsid to set
	 */
	public void setRepairsid(String repairsid) {
		this.repairsid = repairsid;
	}

	/**
	 * @return the repairsid
	 */
	public String getRepairsid() {
		return repairsid;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getRepair_code() {
		return repair_code;
	}

	public void setRepair_code(String repair_code) {
		this.repair_code = repair_code;
	}

	public String getBxman() {
		return bxman;
	}

	public void setBxman(String bxman) {
		this.bxman = bxman;
	}

	public String getRegdtm() {
		return regdtm;
	}

	public void setRegdtm(String regdtm) {
		this.regdtm = regdtm;
	}

	public String getServer_time() {
		return server_time;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	public String getReasons() {
		return reasons;
	}

	public void setReasons(String reasons) {
		this.reasons = reasons;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getRepair_from() {
		return repair_from;
	}

	public void setRepair_from(String repair_from) {
		this.repair_from = repair_from;
	}

	public String getServer_style() {
		return server_style;
	}

	public void setServer_style(String server_style) {
		this.server_style = server_style;
	}

	/**
	 * Returns the stored status unchanged, or null if it was never set.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
