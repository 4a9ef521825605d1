/*
 * Name and number pair filled through setters; the number is text, so leading zeros and separators
 * stay as they are.
 */
package hz.gsq.sbn.sb.domain;

/**
 * 一个电话号码及其名称
 */
public class Tel {
	private String tel;
	private String name;

	public Tel() {
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
