/*
 * District record keyed by int ids; primitive ints default to 0 when unset, so an id of 0 cannot
 * be told apart from a missing one.
 */
package hz.gsq.sbn.sb.domain;

/**
 * 城市下的区
 */
public class Region {
	private int areaId;
	private int areaCityId; // 所属城市
	private String areaName;

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setAreaCityId(int areaCityId) {
		this.areaCityId = areaCityId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
