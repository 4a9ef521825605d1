package hz.gsq.sbn.sb.wechat;

/**
 * 在微信开放平台（open.weixin.qq.com）上申请APPID
 *
 */
public class Constants
{
    // APP_ID 替换为你在微信开放平台上申请的APP_ID
	public static final String 
	APP_ID 			= "YOUR_APP_ID",
	PARTNER_ID = "YOUR_PARTNER_ID";
}
