/*
 * Groups a repair_count string, a xiaoqu_wuye text value and a list of Wuye entries, each set and
 * read through plain accessors.
 */
package hz.gsq.sbn.sb.domain;

import java.util.List;

public class WuyeCloud {
	private String repair_count;
	private String xiaoqu_wuye; // 从后台获取物业公司名称和物业项目名称
	private List<Wuye> list;

	/**
	 * @param xiaoqu_wuye
	 *            the xiaoqu_wuye to set
	 */
	public void setXiaoqu_wuye(String xiaoqu_wuye) {
		this.xiaoqu_wuye = xiaoqu_wuye;
	}

	/**
	 * @return the xiaoqu_wuye
	 */
	public String getXiaoqu_wuye() {
		return xiaoqu_wuye;
	}

	public String getRepair_count() {
		return repair_count;
	}

	public void setRepair_count(String repair_count) {
		this.repair_count = repair_count;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up here; it is null until
	 * setList runs.
	 */
	public List<Wuye> getList() {
		return list;
	}

	public void setList(List<Wuye> list) {
		this.list = list;
	}

}
