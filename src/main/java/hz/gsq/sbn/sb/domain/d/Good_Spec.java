/*
 * One variant of a goods item, built from spec_1/spec_name_1 and spec_2/spec_name_2 pairs plus
 * price, discounted price and stock, all kept as text. Nothing here checks that the discount is
 * below the price or that stock is a number; price "20" and price_discount "18" must be parsed
 * before they can be compared.
 */
package hz.gsq.sbn.sb.domain.d;

/**
 * 商品的一个规格(spec_1/spec_2 两级)及其价格、库存
 */
public class Good_Spec {
	private String spec_id;
	private String spec_1;
	private String spec_name_1;
	private String spec_2;
	private String spec_name_2;
	private String color_rgb;
	private String price;
	private String price_discount;
	/**
	 * Stock as text; Integer.parseInt("0") gives 0, while null or empty text throws
	 * NumberFormatException.
	 */
	private String stock;

	public Good_Spec() {
	}

	public String getSpec_id() {
		return spec_id;
	}

	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}

	public String getSpec_1() {
		return spec_1;
	}

	public void setSpec_1(String spec_1) {
		this.spec_1 = spec_1;
	}

	public String getSpec_name_1() {
		return spec_name_1;
	}

	public void setSpec_name_1(String spec_name_1) {
		this.spec_name_1 = spec_name_1;
	}

	public String getSpec_2() {
		return spec_2;
	}

	public void setSpec_2(String spec_2) {
		this.spec_2 = spec_2;
	}

	public String getSpec_name_2() {
		return spec_name_2;
	}

	public void setSpec_name_2(String spec_name_2) {
		this.spec_name_2 = spec_name_2;
	}

	public void setColor_rgb(String color_rgb) {
		this.color_rgb = color_rgb;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_discount() {
		return price_discount;
	}

	public void setPrice_discount(String price_discount) {
		this.price_discount = price_discount;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
