/*
 * One goods line of an order: goods id, name, specification, price and quantity, all Strings
 * behind plain getters and setters with no validation.
 */
package hz.gsq.sbn.sb.domain.d;

public class Order_Good {
	private String goods_id;
	private String goods_name;
	private String specification;
	/**
	 * price and quantity are stored as given, and nothing here multiplies them, so any line total
	 * is computed elsewhere.
	 */
	private String price;
	private String quantity;
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
