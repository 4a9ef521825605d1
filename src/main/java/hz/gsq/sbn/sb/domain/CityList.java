/*
 * Groups the cities filed under one index key; the list is stored by reference and is null until
 * setList is called.
 */
package hz.gsq.sbn.sb.domain;

import java.util.List;

/**
 * 同一索引字母(key)下的城市
 */
public class CityList {
	private String key;
	private List<City> list;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<City> getList() {
		return list;
	}

	public void setList(List<City> list) {
		this.list = list;
	}
}
