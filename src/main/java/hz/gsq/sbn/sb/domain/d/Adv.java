/*
 * Carries three strings, advert_name, imageurl and hrefurl, with no validation; Local_GoodDetail
 * holds a list of these in list_adv.
 */
package hz.gsq.sbn.sb.domain.d;

public class Adv {
	private String advert_name;
	private String imageurl;
	private String hrefurl;
	
	public Adv(){

	}
	
	/**
	 * Stores all three arguments as given, so null or empty values pass through unchanged.
	 */
	public Adv(String advert_name,String imageurl,String hrefurl){
		this.advert_name = advert_name;
		this.imageurl = imageurl;
		this.hrefurl = hrefurl;
	}

	public String getAdvert_name() {
		return advert_name;
	}

	public void setAdvert_name(String advert_name) {
		this.advert_name = advert_name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getHrefurl() {
		return hrefurl;
	}

	public void setHrefurl(String hrefurl) {
		this.hrefurl = hrefurl;
	}
	
	
}
