/*
 * Flat record of one goods entry in which every value, including prices, counts and flags such as
 * is_net and if_groups, is held as a String, so no numeric format or range is enforced here. An
 * instance is filled either all at once through the fifteen-argument constructor or field by field
 * through setters after the no-argument constructor.
 */
package hz.gsq.sbn.sb.domain.d;

public class Local_Good {
	private String id;
	private String goodsimage;
	private String name;
	private String is_net;
	/**
	 * oldprice and newprice are independent strings; the class never compares them or derives
	 * discount from them.
	 */
	private String oldprice;
	private String newprice;
	private String buycount;
	private String if_groups;
	private String discount;
	private String appointment;
	private String xy;
	private String views;
	
	private String wuyedi;
	
	private String yuding;
	
	private String free; 
	
	/**
	 * Leaves every field null; values then come only through the setters.
	 */
	public Local_Good(){

	}

	/**
	 * Assigns the fifteen arguments by position in this order: id, goodsimage, name, is_net,
	 * oldprice, newprice, buycount, if_groups, discount, appointment, xy, views, wuyedi, yuding,
	 * free. Because every parameter is a String, swapping two arguments still compiles and
	 * silently stores values in the wrong fields, so keep call sites in this exact order when
	 * adding or removing a parameter.
	 */
	public Local_Good(String id, String goodsimage,String name, String is_net, String oldprice,
			String newprice, String buycount, String if_groups,String discount,String appointment,String xy,String views,String wuyedi,String yuding,String free) {
		this.id = id;
		this.goodsimage = goodsimage;
		this.name = name;
		this.is_net = is_net;
		
		this.oldprice = oldprice;
		this.newprice = newprice;
		this.buycount = buycount;
		
		this.if_groups = if_groups;
		this.discount = discount;
		this.appointment = appointment;
		this.xy = xy;
		this.views = views;
		
		this.wuyedi = wuyedi;
		this.yuding = yuding;
		this.free = free;
	}
	
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsimage() {
		return goodsimage;
	}

	public void setGoodsimage(String goodsimage) {
		this.goodsimage = goodsimage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_net() {
		return is_net;
	}

	public void setIs_net(String is_net) {
		this.is_net = is_net;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getNewprice() {
		return newprice;
	}

	public void setNewprice(String newprice) {
		this.newprice = newprice;
	}

	public String getBuycount() {
		return buycount;
	}

	public void setBuycount(String buycount) {
		this.buycount = buycount;
	}

	public String getIf_groups() {
		return if_groups;
	}

	public void setIf_groups(String if_groups) {
		this.if_groups = if_groups;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getAppointment() {
		return appointment;
	}

	public void setAppointment(String appointment) {
		this.appointment = appointment;
	}

	public String getXy() {
		return xy;
	}

	public void setXy(String xy) {
		this.xy = xy;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setWuyedi(String wuyedi) {
		this.wuyedi = wuyedi;
	}

	public String getWuyedi() {
		return wuyedi;
	}

	public void setYuding(String yuding) {
		this.yuding = yuding;
	}

	public String getYuding() {
		return yuding;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getFree() {
		return free;
	}
	
	
	

	
	
	
}
