/*
 * Holds one feed entry as twelve string fields. Fill them either with the all-argument constructor
 * or with the no-argument constructor followed by setters. Each accessor pair only reads or writes
 * its own field, with no checks or conversion.
 */
package hz.gsq.sbn.sb.domain;

public class Dynamic {
	/**
	 * Every field is a String, including laud, comment_total, transfer_count and click, so callers
	 * must parse them before doing arithmetic.
	 */
	private String id;
    private String portrait;
    private String laud;
    private String title;
    private String hot_description;
    private String comment_total;
    private String xy;
    private String transfer_count;
    private String click;
    /**
     * Kept as plain text; no date format is enforced here.
     */
    private String publictime;
    private String cate_name;
    private String gcatename;
	/**
	 * Leaves all twelve fields null until setters fill them.
	 */
	public Dynamic() {

	}
	/**
	 * Arguments are assigned by position, so callers must pass them in exactly this order.
	 * Swapping two neighbours such as xy and transfer_count still compiles, but each value lands
	 * in the wrong field.
	 */
	public Dynamic(String id, String portrait, String laud, String title,
			String hot_description, String comment_total, String xy,
			String transfer_count, String click, String publictime,
			String cate_name, String gcatename) {
		super();
		this.id = id;
		this.portrait = portrait;
		this.laud = laud;
		this.title = title;
		this.hot_description = hot_description;
		this.comment_total = comment_total;
		this.xy = xy;
		this.transfer_count = transfer_count;
		this.click = click;
		this.publictime = publictime;
		this.cate_name = cate_name;
		this.gcatename = gcatename;
	}
	
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public String getLaud() {
		return laud;
	}
	public void setLaud(String laud) {
		this.laud = laud;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHot_description() {
		return hot_description;
	}
	public void setHot_description(String hot_description) {
		this.hot_description = hot_description;
	}
	public String getComment_total() {
		return comment_total;
	}
	public void setComment_total(String comment_total) {
		this.comment_total = comment_total;
	}
	public String getTransfer_count() {
		return transfer_count;
	}
	public void setTransfer_count(String transfer_count) {
		this.transfer_count = transfer_count;
	}
	public String getClick() {
		return click;
	}
	public void setClick(String click) {
		this.click = click;
	}
	public String getCate_name() {
		return cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public String getGcatename() {
		return gcatename;
	}
	public void setGcatename(String gcatename) {
		this.gcatename = gcatename;
	}
	/**
	 * Accepts null or any string; no format or uniqueness check is made.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	/**
	 * @param xy the xy to set
	 */
	public void setXy(String xy) {
		this.xy = xy;
	}
	/**
	 * @return the xy
	 */
	public String getXy() {
		return xy;
	}
	/**
	 * @param publictime the publictime to set
	 */
	public void setPublictime(String publictime) {
		this.publictime = publictime;
	}
	/**
	 * @return the publictime
	 */
	public String getPublictime() {
		return publictime;
	}
    
    
}
