/*
 * Ten String fields filled through setters, with no parsing or checks on any of them.
 */
package hz.gsq.sbn.sb.domain.j;

/**
 * 待激活优惠券: one coupon awaiting activation; valid is 1 passed, 0 under review, -1 expired.
 */
public class WaitActive {
	private String coupon_sn;
	private String coupon_name;
	private String id;
	/**
	 * start_time and end_time are raw text, and nothing here checks that the start comes first or
	 * compares either with the current time.
	 */
	private String start_time;
	private String end_time;
	private String store_id;
	private String store_name;
	/**
	 * min_amount and coupon_value are separate strings, so whether an order reaches min_amount is
	 * decided elsewhere after parsing.
	 */
	private String min_amount;
	private String coupon_value;
	/**
	 * valid is text, so a test against the values in the class comment must compare strings such
	 * as "1" rather than integers, and any other value is stored unchecked.
	 */
	private String valid;

	public void setCoupon_sn(String coupon_sn) {
		this.coupon_sn = coupon_sn;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getMin_amount() {
		return min_amount;
	}

	public void setMin_amount(String min_amount) {
		this.min_amount = min_amount;
	}

	public String getCoupon_value() {
		return coupon_value;
	}

	public void setCoupon_value(String coupon_value) {
		this.coupon_value = coupon_value;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}
}
