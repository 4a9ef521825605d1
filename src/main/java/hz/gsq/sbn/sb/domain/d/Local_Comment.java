/*
 * Review record holding every value as text. The no-argument constructor leaves all fields null
 * until setters run, so display code must guard each read.
 */
package hz.gsq.sbn.sb.domain.d;

/**
 * 一条商品/店铺评论
 */
public class Local_Comment {
	private String id;
	private String portrait;
	private String buyer_name;
	private String content;
	/**
	 * Picture reference kept as one string; this class does not split or check its content.
	 */
	private String evaluation_pic;
	/**
	 * Evaluation as text; parse it before any numeric use.
	 */
	private String evaluation;

	public Local_Comment() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getBuyer_name() {
		return buyer_name;
	}

	public void setBuyer_name(String buyer_name) {
		this.buyer_name = buyer_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEvaluation_pic() {
		return evaluation_pic;
	}

	public void setEvaluation_pic(String evaluation_pic) {
		this.evaluation_pic = evaluation_pic;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
}
