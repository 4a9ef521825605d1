/*
 * One shipping option holding an id, name, first_price and step_price as Strings, filled through
 * setters.
 */
package hz.gsq.sbn.sb.domain.d;

public class SubmitCart_Send {
	private String shipping_id;
	private String shipping_name;
	/**
	 * first_price and step_price are kept apart, and nothing here combines them into a fee, so any
	 * charge calculation happens elsewhere.
	 */
	private String first_price;
	private String step_price;
	public String getShipping_id() {
		return shipping_id;
	}
	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}
	public String getShipping_name() {
		return shipping_name;
	}
	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}
	public String getFirst_price() {
		return first_price;
	}
	public void setFirst_price(String first_price) {
		this.first_price = first_price;
	}
	public void setStep_price(String step_price) {
		this.step_price = step_price;
	}
}
