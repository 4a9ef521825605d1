/*
 * Plain holder pairing an int city id with its name; until set, the id is 0 and the name null.
 */
package hz.gsq.sbn.sb.domain;

/**
 * 城市: id 和名称
 */
public class City {
	private int cityId;
	private String cityName;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
