/*
 * Plain record filled through setters. Nothing links the fields, so a share title can be present
 * while the url or the image is null, and code building a share payload has to check each one.
 */
package hz.gsq.sbn.sb.domain;

/**
 * 分享/联系信息 of one post (LinkInfoXmlParse, info_link): publisher, contact numbers and the
 * title, summary, url and image used for sharing. All values are Strings.
 */
public class Share {
	private String user_name;
	/**
	 * Topic flag kept as the server's text; compare it as a string, since no boolean conversion
	 * happens here.
	 */
	private String is_topic;
	private String comment_count;
	/**
	 * Landline and mobile are separate, and either can be null on its own, so a call action needs
	 * to check both.
	 */
	private String tel;
	private String mob;
	private String ptitle;
	private String pdescription;
	private String purl;
	/**
	 * Image link stored as text; it is not fetched or validated here.
	 */
	private String previewImageUrl;

	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getIs_topic() {
		return is_topic;
	}
	public void setIs_topic(String is_topic) {
		this.is_topic = is_topic;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getMob() {
		return mob;
	}
	public void setMob(String mob) {
		this.mob = mob;
	}
	public String getPtitle() {
		return ptitle;
	}
	public void setPtitle(String ptitle) {
		this.ptitle = ptitle;
	}
	public String getPdescription() {
		return pdescription;
	}
	public void setPdescription(String pdescription) {
		this.pdescription = pdescription;
	}
	public String getPurl() {
		return purl;
	}
	public void setPurl(String purl) {
		this.purl = purl;
	}
	public String getPreviewImageUrl() {
		return previewImageUrl;
	}
	public void setPreviewImageUrl(String previewImageUrl) {
		this.previewImageUrl = previewImageUrl;
	}
}
