/*
 * Two-field value set either through the two-argument constructor or through the empty constructor
 * followed by setters.
 */
package hz.gsq.sbn.sb.domain.j;

/**
 * 商品分类: id 和名称
 */
public class Fast_Cate {
	private String cate_id;
	private String cate_name;

	public Fast_Cate() {
	}

	/**
	 * Stores both arguments exactly as given, including null.
	 */
	public Fast_Cate(String cate_id, String cate_name) {
		this.cate_id = cate_id;
		this.cate_name = cate_name;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
}
