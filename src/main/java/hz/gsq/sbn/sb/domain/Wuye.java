package hz.gsq.sbn.sb.domain;

/**
 * 物业云: one property project using the cloud service (community/project name, company, request count, latest
 * request time).
 */
public class Wuye {
	private String name;
	private String company;
	private String count;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
