/*
 * Holds one comment as five strings filled through setters. Nothing is parsed or checked, so
 * pubDate stays the server's date text and any unset field is null.
 */
package hz.gsq.sbn.sb.domain;

/**
 * 评论: one row of the comment list (CommentXmlParse), all values held as Strings.
 */
public class Comment {
	private String id;
	private String portrait;
	private String author;
	private String content;
	/**
	 * Date kept as raw text; compare or sort only after parsing it.
	 */
	private String pubDate;

	public void setId(String id) {
		this.id = id;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPubDate() {
		return pubDate;
	}
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
