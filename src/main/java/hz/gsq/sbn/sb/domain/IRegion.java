/*
 * Ids are kept as strings, so lookups by id must use equals rather than ==, and "10" and "010"
 * count as different ids. Nothing here checks that a parent exists.
 */
package hz.gsq.sbn.sb.domain;

/**
 * 省/市/区, 由parent_id连成树
 */
public class IRegion {
	private String region_id;
	private String region_name;
	private String parent_id;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
}
