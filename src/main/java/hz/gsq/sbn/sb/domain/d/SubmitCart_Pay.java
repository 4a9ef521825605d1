/*
 * Pairs a payment id with its display name, both Strings with plain getters and setters and no
 * checks.
 */
package hz.gsq.sbn.sb.domain.d;

public class SubmitCart_Pay {
	private String payment_id;
	private String payment_name;
	public String getPayment_id() {
		return payment_id;
	}
	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}
	public String getPayment_name() {
		return payment_name;
	}
	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}
}
