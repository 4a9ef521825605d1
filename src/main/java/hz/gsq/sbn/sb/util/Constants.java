/*
 * Holds the server addresses as static strings that all start from baseUrl, plus the key read from
 * the system settings. Every field is computed once, when the class is first loaded, so the
 * sbn.server and sbn.api_key settings must be set before any code touches this class. Changing
 * baseUrl afterwards changes none of the other addresses. Image addresses come in load/upload
 * pairs, one pair for each form type.
 */
package hz.gsq.sbn.sb.util;

/**
 * Server addresses and keys. baseUrl comes from the setting "sbn.server" (a system property),
 * this machine's stand-in server by default; every other address is built on it.
 */
public class Constants {

	public static String baseUrl = System.getProperty("sbn.server", "http://localhost:8088");

	// 会员接口, PathUtil appends "&act=..."
	public static String sys_url = baseUrl + "/index.php?app=member";
	// 短信验证码 key
	public static String veriCode_key = System.getProperty("sbn.api_key", "");
	// 推送设备登记
	public static String broad_url = baseUrl + "/index.php?app=member&act=device";

	// 最新版本: errorCode 版本号, errorMessage 下载地址
	public static String version_url = baseUrl + "/index.php?app=version";

	/**
	 * Settings page links: the blog and terms pages are web pages on the server, while the rating
	 * link opens the app store page for this package.
	 */
	public static String set_offic_blog = baseUrl + "/index.php?app=article&act=blog";
	public static String set_give_mark = "market://details?id=hz.gsq.sbn.sb";
	public static String use_term_url = baseUrl + "/index.php?app=article&act=use_term";
	public static String use_term_pay_url = baseUrl + "/index.php?app=article&act=pay_term";

	// 图片: 删除, 列表(某表单待发布的图片), 上传
	public static String img_del = baseUrl + "/index.php?app=image&act=drop";
	/**
	 * Kept private because a form type must be added; only the finished pairs below are used from
	 * outside.
	 */
	private static String img_load = baseUrl + "/index.php?app=image&act=list&type=";
	private static String img_up = baseUrl + "/index.php?app=image&act=upload&type=";
	/**
	 * Each line makes one pair; for example, img_load_up_bill ends in "&act=list&type=up_bill" and
	 * img_up_up_bill in "&act=upload&type=up_bill".
	 */
	public static String img_load_up_bill = img_load + "up_bill", img_up_up_bill = img_up + "up_bill";
	public static String img_load_lifeEncy = img_load + "life_ency", img_up_lifeEncy = img_up + "life_ency";
	public static String img_load_add = img_load + "add_circle", img_up_add = img_up + "add_circle";
	public static String img_load_on = img_load + "wuye", img_up_on = img_up + "wuye";
	public static String img_load_open = img_load + "open_shop", img_up_open = img_up + "open_shop";
	public static String img_load_commActive = img_load + "comm_active", img_up_commActive = img_up + "comm_active";
	public static String img_load_commTopic = img_load + "comm_topic", img_up_commTopic = img_up + "comm_topic";
	public static String img_load_houseBuy = img_load + "house_buy", img_up_houseBuy = img_up + "house_buy";
	public static String img_load_houseForRent = img_load + "house_for_rent", img_up_houseForRent = img_up + "house_for_rent";
	public static String img_load_houseRentOut = img_load + "house_rent_out", img_up_houseRentOut = img_up + "house_rent_out";
	public static String img_load_houseSale = img_load + "house_sale", img_up_houseSale = img_up + "house_sale";
	public static String img_load_pet = img_load + "pet", img_up_pet = img_up + "pet";
	public static String img_load_second = img_load + "second", img_up_second = img_up + "second";

	// 发布
	public static String submit_comm = baseUrl + "/index.php?app=info&act=add_comm";
	/**
	 * Publish addresses for one kind of post each; the second-hand and pet kinds each have
	 * separate transfer and purchase endpoints.
	 */
	public static String submit_house = baseUrl + "/index.php?app=info&act=add_house";
	public static String submit_seTransfer = baseUrl + "/index.php?app=info&act=add_second";
	public static String submit_sePurchase = baseUrl + "/index.php?app=info&act=add_second_purchase";
	public static String submit_petPurchase = baseUrl + "/index.php?app=info&act=add_pet_purchase";
	public static String submit_petTransfer = baseUrl + "/index.php?app=info&act=add_pet";
	public static String submit_lifeency = baseUrl + "/index.php?app=info&act=add_ency";
	public static String submit_up_bill = baseUrl + "/index.php?app=coupon&act=up_bill";
	// 物业: projectid is appended straight after these
	public static String submit_oncomplain = baseUrl + "/index.php?app=repair&act=complain&projectid=";
	/**
	 * Like submit_oncomplain, these end with "projectid=", so the caller appends the project id
	 * directly.
	 */
	public static String submit_onrepair = baseUrl + "/index.php?app=repair&act=repair&projectid=";
	public static String submit_onserve = baseUrl + "/index.php?app=repair&act=serve&projectid=";
}
