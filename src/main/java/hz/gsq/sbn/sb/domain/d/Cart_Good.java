/*
 * One shopping-cart line as strings, filled through setters with no parsing or checks, so every
 * number in it is still text. Nothing is computed here: a line total means parsing quantity and
 * price elsewhere, e.g. quantity "3" and price "12.50" give 37.50.
 */
package hz.gsq.sbn.sb.domain.d;

public class Cart_Good {
	private String cart_id;
	private String good_id;
	private String spec_id;
	private String good_img;
	private String good_name;
	private String specification;
	/**
	 * Quantity text; Integer.parseInt("3") gives 3, and an empty or null value throws
	 * NumberFormatException.
	 */
	private String quantity;
	private String price;
	/**
	 * The checked state is whatever string was stored; nothing here maps it to a boolean.
	 */
	private String now_check;
	private String thaw_rate;
	public String getCart_id() {
		return cart_id;
	}
	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}
	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}
	public String getSpec_id() {
		return spec_id;
	}
	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}
	public String getGood_img() {
		return good_img;
	}
	public void setGood_img(String good_img) {
		this.good_img = good_img;
	}
	public String getGood_name() {
		return good_name;
	}
	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getNow_check() {
		return now_check;
	}
	public void setNow_check(String now_check) {
		this.now_check = now_check;
	}
	public String getThaw_rate() {
		return thaw_rate;
	}
	public void setThaw_rate(String thaw_rate) {
		this.thaw_rate = thaw_rate;
	}
}
