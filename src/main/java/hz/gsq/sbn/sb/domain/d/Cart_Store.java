/*
 * Groups one store entry's values, all kept as strings, with a list of Cart_Good items. Nothing
 * here computes or checks a value, so amount is whatever text the caller set. It is not tied to
 * the list contents unless the caller keeps the two in step.
 */
package hz.gsq.sbn.sb.domain.d;

import java.util.List;

public class Cart_Store {
	private String id;
	private String name;
	private String pssj;
	private String zdxf;
	private String wsfy;
	private String amount;
	/**
	 * Stored and returned by reference, so changes a caller makes to this list show through
	 * getList_good; null until setList_good is called.
	 */
	private List<Cart_Good> list_good;
	private String have_ggoods;
	private String dtod;
	private String yysj;
	/**
	 * SubmitCart also has wsfy and wuye_h fields, but no value is copied between the two classes
	 * here.
	 */
	private String wuye_h;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPssj() {
		return pssj;
	}
	public void setPssj(String pssj) {
		this.pssj = pssj;
	}
	public String getZdxf() {
		return zdxf;
	}
	public void setZdxf(String zdxf) {
		this.zdxf = zdxf;
	}
	public String getWsfy() {
		return wsfy;
	}
	public void setWsfy(String wsfy) {
		this.wsfy = wsfy;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setList_good(List<Cart_Good> list_good) {
		this.list_good = list_good;
	}
	public List<Cart_Good> getList_good() {
		return list_good;
	}
	public void setHave_ggoods(String have_ggoods) {
		this.have_ggoods = have_ggoods;
	}
	public String getHave_ggoods() {
		return have_ggoods;
	}
	public void setDtod(String dtod) {
		this.dtod = dtod;
	}
	public String getDtod() {
		return dtod;
	}
	public void setYysj(String yysj) {
		this.yysj = yysj;
	}
	public String getYysj() {
		return yysj;
	}
	public void setWuye_h(String wuye_h) {
		this.wuye_h = wuye_h;
	}
	public String getWuye_h() {
		return wuye_h;
	}
	
	
}
