/*
 * Holds one purchased item line as strings: order and store ids, seller name, a rec_id, goods id,
 * name, image, quantity and price. Values go in through setters and are read back through getters,
 * with no checks on any of them.
 */
package hz.gsq.sbn.sb.domain.d;

public class OComment_Good {
	private String order_id;
	private String store_id;
	private String seller_name;
	private String rec_id;
	private String goods_id;
	private String goods_name;
	private String goods_image;
	/**
	 * quantity and price are text, so a line total needs both parsed to numbers by the caller,
	 * because this class does no arithmetic.
	 */
	private String quantity;
	private String price;
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getSeller_name() {
		return seller_name;
	}
	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}
	public String getRec_id() {
		return rec_id;
	}
	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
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
	public String getGoods_image() {
		return goods_image;
	}
	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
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
}
