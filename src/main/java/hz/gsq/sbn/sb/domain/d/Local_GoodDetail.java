/*
 * Gathers the detail of one goods item: store and goods identifiers, name, prices, stock, sales,
 * several time strings (group_time, group_stime, group_etime, now_time), and two lists, one of Adv
 * entries and one of Good_Spec entries. No constructor is declared, so the default one leaves
 * every field null and values arrive only through setters. Nothing is parsed, validated or
 * derived, so fields such as discount, oldprice and newprice can disagree with each other.
 */
package hz.gsq.sbn.sb.domain.d;

import java.util.List;

/**
 * 商品详细信息
 */
public class Local_GoodDetail {
	private String storeid;
	private String goodsid;
	private String have_shops;
	private String name;
	private String group_time;
	/**
	 * The five store_service slots are separate fields rather than a list, so supporting a sixth
	 * means adding a field plus its getter and setter; unused slots stay null.
	 */
	private String store_service1;
	private String store_service2;
	private String store_service3;
	private String store_service4;
	private String store_service5;
	private String discount;
	private String if_groups;
	private String sales;
	/**
	 * The setter keeps the caller's list reference and the getter returns that same list, so edits
	 * made through either side change the one shared list.
	 */
	private List<Adv> list_adv;
	/**
	 * stock and sales are text, so a value like "0" or a non-number is stored as is.
	 */
	private String stock;
	private String oldprice;
	private String newprice;
	/**
	 * group_stime, group_etime and now_time are plain strings with no ordering check here, so a
	 * start later than an end is accepted unchanged.
	 */
	private String group_stime;
	private String group_etime;
	private String now_time;
	private String goodsimage;
	/**
	 * Same reference handling as list_adv; null until setList_spec is called.
	 */
	private List<Good_Spec> list_spec;
	
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getStoreid() {
		return storeid;
	}
	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}
	public String getHave_shops() {
		return have_shops;
	}
	public void setHave_shops(String have_shops) {
		this.have_shops = have_shops;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGroup_time() {
		return group_time;
	}
	public void setGroup_time(String group_time) {
		this.group_time = group_time;
	}
	public String getStore_service1() {
		return store_service1;
	}
	public void setStore_service1(String store_service1) {
		this.store_service1 = store_service1;
	}
	public String getStore_service2() {
		return store_service2;
	}
	public void setStore_service2(String store_service2) {
		this.store_service2 = store_service2;
	}
	public String getStore_service3() {
		return store_service3;
	}
	public void setStore_service3(String store_service3) {
		this.store_service3 = store_service3;
	}
	public String getStore_service4() {
		return store_service4;
	}
	public void setStore_service4(String store_service4) {
		this.store_service4 = store_service4;
	}
	public String getStore_service5() {
		return store_service5;
	}
	public void setStore_service5(String store_service5) {
		this.store_service5 = store_service5;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getIf_groups() {
		return if_groups;
	}
	public void setIf_groups(String if_groups) {
		this.if_groups = if_groups;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public List<Adv> getList_adv() {
		return list_adv;
	}
	public void setList_adv(List<Adv> list_adv) {
		this.list_adv = list_adv;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getStock() {
		return stock;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	public String getOldprice() {
		return oldprice;
	}
	public void setNewprice(String newprice) {
		this.newprice = newprice;
	}
	public String getNewprice() {
		return newprice;
	}
	public void setGroup_stime(String group_stime) {
		this.group_stime = group_stime;
	}
	public String getGroup_stime() {
		return group_stime;
	}
	public void setGroup_etime(String group_etime) {
		this.group_etime = group_etime;
	}
	public String getGroup_etime() {
		return group_etime;
	}
	public void setNow_time(String now_time) {
		this.now_time = now_time;
	}
	public String getNow_time() {
		return now_time;
	}
	public void setList_spec(List<Good_Spec> list_spec) {
		this.list_spec = list_spec;
	}
	public List<Good_Spec> getList_spec() {
		return list_spec;
	}
	public void setGoodsimage(String goodsimage) {
		this.goodsimage = goodsimage;
	}
	public String getGoodsimage() {
		return goodsimage;
	}

	
}
