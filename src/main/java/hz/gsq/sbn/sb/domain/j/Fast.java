/*
 * Holds one category's title together with its list of Adv items and its list of Fast_Cate
 * sub-categories. The accessors are plain getters and setters with no checks or copying.
 */
package hz.gsq.sbn.sb.domain.j;

import hz.gsq.sbn.sb.domain.d.Adv;

import java.util.List;

public class Fast {
	private String categroy_title;
	private List<Adv> list_adv;
	private List<Fast_Cate> list_cate;
	
	public List<Adv> getList_adv() {
		return list_adv;
	}
	public void setList_adv(List<Adv> list_adv) {
		this.list_adv = list_adv;
	}
	public List<Fast_Cate> getList_cate() {
		return list_cate;
	}
	public void setList_cate(List<Fast_Cate> list_cate) {
		this.list_cate = list_cate;
	}
	public void setCategroy_title(String categroy_title) {
		this.categroy_title = categroy_title;
	}
	public String getCategroy_title() {
		return categroy_title;
	}
	
	
}
