/*
 * The three Strings are set once in the constructor and only read afterwards, since there are no
 * setters.
 */
package hz.gsq.sbn.sb.domain.j;

/**
 * 一个充值优惠套餐: id, 显示文字 (如 "充100送10"), 充值金额
 */
public class SbCharge_Cate {
	private String id;
	private String shows;
	private String recharge;
	public SbCharge_Cate(String id, String shows, String recharge) {
		this.id = id;
		this.shows = shows;
		this.recharge = recharge;
	}
	public String getId() {
		return id;
	}
	public String getShows() {
		return shows;
	}
	public String getRecharge() {
		return recharge;
	}
}
