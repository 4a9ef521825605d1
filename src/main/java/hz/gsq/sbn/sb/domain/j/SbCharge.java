/*
 * Holds a title and a List of SbCharge_Cate, keeping the list by reference, and the list is null
 * until setList is called.
 */
package hz.gsq.sbn.sb.domain.j;

import java.util.List;

/**
 * 充值优惠: 标题和优惠套餐列表 (SbChargeCateParse)
 */
public class SbCharge {
	private List<SbCharge_Cate> list;
	private String title;
	public List<SbCharge_Cate> getList() {
		return list;
	}
	public void setList(List<SbCharge_Cate> list) {
		this.list = list;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
