package hz.gsq.sbn.sb.util;

/**
 * No methods or instances are involved: callers read the fields directly by class name. The fields
 * are static but not final, so an assignment anywhere else replaces the string for every later
 * reader.
 */
public class PathUtil {

	// 咨询首页 连接 获得 当日留言列表标题和说说
	public static String today_sayUrl = Constants.baseUrl
			+ "/index.php?app=info&act=today_say";
	/**
	 * Uses app=city with no act, while circle_getcity_listUrl below adds &act=city to the same
	 * base. With a base of B this field is B + "/index.php?app=city". The query has already begun,
	 * so any parameter appended to it starts with "&".
	 */
	public static String city_listUrl = Constants.baseUrl
			+ "/index.php?app=city";

	/** ------------------------------圈子接口们---------------------------------- */
	/* 选择城市列表接口 */
	public static String circle_getcity_listUrl = Constants.baseUrl
			+ "/index.php?app=city&act=city";
	/* 选择城市区 */
	public static String circle_getregion_listUrl = Constants.baseUrl
			+ "/index.php?app=city&act=region&city_id=";
	/* 获得me信息 */
	public static String my_data_getUrl = Constants.baseUrl
			+ "/index.php?app=member";
	/* 编辑my信息 */
	public static String my_data_editUrl = Constants.baseUrl
			+ "/index.php?app=member&act=update";
	/* 更换头像 */
	public static String my_data_upIconUrl = Constants.baseUrl
			+ "/index.php?app=member&act=update_portrait";
	/**
	 * dynamic_url further down is initialized from this field. Java rejects a forward reference by
	 * simple name in a static initializer, so this declaration must stay above it. dynamic_url
	 * takes the string current at class initialization, so later reassigning this field leaves
	 * dynamic_url unchanged.
	 */
	public static String myinfo_url = Constants.baseUrl
			+ "/index.php?app=info";
	/* 删除咨询 */
	public static String mydel_url = Constants.baseUrl
			+ "/index.php?app=info&act=delete";
	/* 我的物业（报修） */
	public static String my_wuye_url = Constants.baseUrl
			+ "/index.php?app=repair&act=get_list";
	/* 我的优惠券 */
	public static String my_coupon_url = Constants.baseUrl
			+ "/index.php?app=coupon";
	/* 我的充值 */
	public static String my_pay_url = Constants.baseUrl
			+ "/index.php?app=my_pay";

	// 全部圈子 接口
	public static String circle_allUrl = Constants.baseUrl
			+ "/index.php?app=circle";
	// 我的圈子
	public static String circle_myUrl = Constants.baseUrl
			+ "/index.php?app=circle&act=get_user_circle";
	// 添加圈子接口
	public static String circle_btnUrl = Constants.baseUrl
			+ "/index.php?app=circle&act=add_circle";
	// 设置默认圈子接口
	public static String circlebtn_setDefaultUrl = Constants.baseUrl
			+ "/index.php?app=circle&act=set_default";
	// 圈子个人圈子接口
	public static String circle_homeUrl = Constants.baseUrl
			+ "/index.php?app=circle_info&act=info" + "&circle_id=";
	/* 区级列表 */
	public static String add_region_url = Constants.baseUrl
			+ "/index.php?app=city&act=region_list";
	/* 添加圈子 */
	public static String add_url = Constants.baseUrl
			+ "/index.php?app=circle&act=circle_add";

	// 商家详情-配送范围
	public static String delivery_range = Constants.baseUrl
			+ "/index.php?app=store&act=get_store_ywfw";
	// 查询待激活
	public static String wait_active_url = Constants.baseUrl
			+ "/index.php?app=my_pay&act=bill_active";
	/** --------------------------------咨询接口们--------------------------------- */
	/* 咨询首页 */
	public static String dynamic_url = myinfo_url;
	/* 咨询详情页 */
	public static String dynamic_detail_url = Constants.baseUrl
			+ "/index.php?app=info&act=getSingleInfoDetail";

	/* 获得详情webview页面。 */
	public static String link_url = Constants.baseUrl
			+ "/index.php?app=info&act=get_link";
	/* 获得评论列表 */
	public static String comment_list_url = Constants.baseUrl
			+ "/index.php?app=info_comment";
	/* 赞 */
	public static String praise_url = Constants.baseUrl
			+ "/index.php?app=info&act=add_top";
	/* 评论接口 */
	public static String comment_url = Constants.baseUrl
			+ "/index.php?app=info_comment&act=add_comment";
	/* 转发接口 */
	public static String transmit_url = Constants.baseUrl
			+ "/index.php?app=info_comment&act=add_transfer";

	/** ---------------------------------------团购---------------------------------------- */
	public static String group_url = Constants.baseUrl
			+ "/index.php?app=goods";
	/**
	 * Points at app=ad with no act. Since the query already begins with "?app=ad", extra
	 * parameters such as a page or position must be joined with "&".
	 */
	public static String group_adv_url = Constants.baseUrl
			+ "/index.php?app=ad";
	/**
	 * Shares app=goods with group_url and the next three fields. Only the act value differs:
	 * group_goods here, then goods_detail, goods_comment and groups_stores.
	 */
	public static String good_detail_url = Constants.baseUrl
			+ "/index.php?app=goods&act=group_goods";
	/**
	 * Differs from good_detail_url only in act=goods_detail. Code choosing between the two picks
	 * the handler by that act value alone, since the base and app part are identical.
	 */
	public static String good_detail_web = Constants.baseUrl
			+ "/index.php?app=goods&act=goods_detail";
	/**
	 * Holds the same string as store_comment_url in the mall section
	 * (app=goods&act=goods_comment). The two are separate fields, so reassigning one does not
	 * change the other.
	 */
	public static String good_detail_comment = Constants.baseUrl
			+ "/index.php?app=goods&act=goods_comment";
	/**
	 * Uses act=groups_stores under app=goods, not app=store. The store-related entries elsewhere
	 * (store_home_head, store_intro_url, delivery_url) use app=store instead, so this one cannot
	 * be derived from them by changing act.
	 */
	public static String store_serve_url = Constants.baseUrl
			+ "/index.php?app=goods&act=groups_stores";
	/* 本地分类 */
	public static String local_cate_url = Constants.baseUrl
			+ "/app/h_category.app.php?";
	/* 本地二级分类 */
	public static String local_part_type = Constants.baseUrl
			+ "/index.php?act=filterCategory&type=bendi_type";
	/** ---------------------------------------商城---------------------------------------- */
	public static String shop_cate_url = Constants.baseUrl
			+ "/app/taobao_category.app.php?";
	/**
	 * Like local_cate_url and shop_cate_url, this targets a script under /app/ rather than
	 * index.php and ends right after "?". A query appended here begins directly with its first
	 * key=value pair, not with "&".
	 */
	public static String delivery_cate_url = Constants.baseUrl
			+ "/app/g_category.app.php?";
	/**
	 * Uses app=store with act=store_list. delivery_range above and store_home_head below share
	 * app=store, differing by act or having none, so all three depend on the same base path
	 * staying in index.php form.
	 */
	public static String delivery_url = Constants.baseUrl
			+ "/index.php?app=store&act=store_list";
	/**
	 * Uses act=back_cart_count under app=cart. The cart fields that follow (add_cart_url,
	 * cart_shop_url, cart_item_num_url, cart_item_ischeck_url, cart_item_del_url) share this app
	 * value and differ only in act: add, none, update, cart_check and emptyCart.
	 */
	public static String delivery_cart_count = Constants.baseUrl
			+ "/index.php?app=cart&act=back_cart_count";
	// 商家详情头部
	public static String store_home_head = Constants.baseUrl
			+ "/index.php?app=store";
	// 商家商品列表
	public static String store_home_url = Constants.baseUrl
			+ "/index.php?app=goods";
	// 添加至购物车
	public static String add_cart_url = Constants.baseUrl
			+ "/index.php?app=cart&act=add";
	// 购物车
	public static String cart_shop_url = Constants.baseUrl
			+ "/index.php?app=cart";
	// 购物车 数量
	public static String cart_item_num_url = Constants.baseUrl
			+ "/index.php?app=cart&act=update";
	// 修改购物车商品选中状态
	public static String cart_item_ischeck_url = Constants.baseUrl
			+ "/index.php?app=cart&act=cart_check";
	// 购物车清空
	public static String cart_item_del_url = Constants.baseUrl
			+ "/index.php?app=cart&act=emptyCart";
	// 我的定单
	public static String my_order_url = Constants.baseUrl
			+ "/index.php?app=my_order&orderstatus=-1&pageSize=5";
	// 定单详情
	public static String order_detail_url = Constants.baseUrl
			+ "/index.php?app=my_order&act=order_detail";
	// 定单确认收货
	public static String order_detail_confirm_receiver = Constants.baseUrl
			+ "/index.php?app=my_order&act=order_ok";
	// 取消定单
	public static String order_detail_cancel_order = Constants.baseUrl
			+ "/index.php?app=my_order&act=order_cancel";

	/** 提交商品 */
	// 提交商品信息
	public static String submit_cart_url = Constants.baseUrl
			+ "/index.php?app=order&act=pay_info";

	/** 继续购物 */
	// 提交购物车
	public static String submit_cart_submit = Constants.baseUrl
			+ "/index.php?app=order&act=pay";

	/** 我的地址 */
	// 我的地址接口
	public static String my_address_url = Constants.baseUrl
			+ "/index.php?app=address";
	// 设为默认地址
	public static String my_address_check = Constants.baseUrl
			+ "/index.php?app=address&act=default_address";
	// 删除地址
	public static String my_address_del = Constants.baseUrl
			+ "/index.php?app=address&act=drop";

	/** 添加修改地址 */
	/* 回显 */
	public static String add_address_show = Constants.baseUrl
			+ "/index.php?app=address&act=info";
	/* 接口 */
	public static String add_address_url = Constants.baseUrl
			+ "/index.php?app=address&act=edit";

	// 线下付款接口
	public static String on_pay_url = Constants.baseUrl
			+ "/index.php?app=order&act=user_info";

	// 线下付款 确认按钮
	public static String on_pay_btn = Constants.baseUrl
			+ "/index.php?app=order&act=do_pay";

	// 评论页接口
	public static String order_comment_url = Constants.baseUrl
			+ "/index.php?app=my_order&act=evaluate";
	// 提交评论
	public static String order_comment_submit = Constants.baseUrl
			+ "/index.php?app=my_order&act=comment_add";

	// 商家介绍
	public static String store_intro_url = Constants.baseUrl
			+ "/index.php?app=store&act=store_desc";
	// 商家评论
	public static String store_comment_url = Constants.baseUrl
			+ "/index.php?app=goods&act=goods_comment";
	// 上一页 三级分类
	public static String good_list_cate = Constants.baseUrl
			+ "/index.php?act=filterCategory&type=dotd_goods&from_android=1";


	/* ----除配送外接口------ */
	/* 云报修 */
	public static String wuye_cloud_url = Constants.baseUrl
			+ "/index.php?app=wuye_repair";
	/* 联系管理处 */
	public static String common_tel_url = Constants.baseUrl
			+ "/index.php?app=xiaoqu_bj_info";
	/* 添加办卡 */
	public static String add_commontel_url = Constants.baseUrl
			+ "/index.php?app=xiaoqu_bj_info&act=bj_add";
	/* 电话拨打计数 */
	public static String control_telcount = Constants.baseUrl
			+ "/index.php?app=xiaoqu_bj_info&act=tel_call";
	/* 圈子个数 */
	public static String user_circleNum = Constants.baseUrl
			+ "/index.php?app=member&act=tongbu_circle";
	/* 申请商家 */
	public static String open_shop_url = Constants.baseUrl
			+ "/index.php?app=store&act=store_apply";
	/* 商家订单 */
	public static String business_order_url = Constants.baseUrl
			+ "/index.php?app=my_order&act=seller_order";
	/* 商家 调整订单价格 */
	public static String bo_adjust_fee_url = Constants.baseUrl
			+ "/index.php?app=seller_order&act=adjust_fee";
	/* 确认订单 */
	public static String bo_confirm_url = Constants.baseUrl
			+ "/index.php?app=seller_order&act=confirm_order";
	/* 取消订单 */
	public static String bo_cancel_url = Constants.baseUrl
			+ "/index.php?app=seller_order&act=cancel_order";
	/* 配送 */
	public static String bo_shipped_url = Constants.baseUrl
			+ "/index.php?app=seller_order&act=shipped";
	/* 订单完成 */
	public static String bo_finished_url = Constants.baseUrl
			+ "/index.php?app=seller_order&act=finished";
	/* 已收款 */
	public static String bo_received_url = Constants.baseUrl
			+ "/index.php?app=seller_order&act=received_pay";
	/* 房产接口 */
	public static String house_url = Constants.baseUrl
			+ "/index.php?app=info_house";
	/* 二手接口 */
	public static String second_url = Constants.baseUrl
			+ "/index.php?app=info_second";
	/* 宠物接口 */
	public static String pet_url = Constants.baseUrl
			+ "/index.php?app=info_pet";
	/* 获得订单状态数目 */
	public static String set_num_url = Constants.baseUrl
			+ "/index.php?app=my_order&act=order_statistics";

	/** -------------------------------------------网络登陆接口--------------------------------------- */
	/* 会员登陆 */
	public static String login_url = Constants.baseUrl + "/index.php?act=login";
	/** QQ */
	/* QQ登陆 */
	public static String qq_login_url = Constants.sys_url + "&act=qq_login";
	/* QQ绑定 */
	public static String qq_bind_url = Constants.sys_url + "&act=qq_bding";
	/* QQ解除绑定 */
	public static String qq_unbind_url = Constants.sys_url
			+ "&act=qq_bding_del";
	/** Sina */
	/* Sina登陆 */
	public static String sina_login_url = Constants.sys_url + "&act=sina_login";
	/* Sina绑定 */
	public static String sina_bind_url = Constants.sys_url + "&act=sina_bding";
	/* Sina解除绑定 */
	public static String sina_unbind_url = Constants.sys_url
			+ "&act=sina_bding_del";
	/** base 注册用户 */
	/* 获取验证码 */
	public static String reg_getVeriCodeUrl = Constants.sys_url
			+ "&act=back_yz" + "&api_key=" + Constants.veriCode_key;
	/* 手机号注册 */
	public static String reg_tel_url = Constants.sys_url + "&act=tel_reg";
	/* 邮箱注册 */
	public static String reg_mail_url = Constants.sys_url + "&act=reg";
	/** base 修改用户信息 */
	/* 根据手机号码修改用户资料 */
	public static String change_tel_url = Constants.sys_url
			+ "&act=login_update_tel";
	/* 根据邮箱修改用户信息 */
	public static String change_mail_url = Constants.sys_url
			+ "&act=login_update_email";
	/** app/member 用户入口 */
	/* 开通支付密码 获取手机验证码 */
	public static String open_pay_get_tel_code = Constants.baseUrl
			+ "/index.php?app=member&act=pay_reg_telyz" + "&api_key="
			+ Constants.veriCode_key;
	/* 开通支付密码 */
	public static String open_pay_submit = Constants.baseUrl
			+ "/index.php?app=member&act=pay_reg";

	/**
	 * 找回 登陆密码
	 */
	/* 手机 */
	public static String find_sys_tel_code = Constants.sys_url
			+ "&act=reset_pw_yz" + "&api_key=" + Constants.veriCode_key;
	/* 邮箱 */
	public static String find_sys_mail_code = Constants.baseUrl
			+ "/index.php?app=member&act=reset_pwd";

	/* 修改 登陆密码 */
	public static String find_sys_finish_url = Constants.sys_url
			+ "&act=update_pwd";

	/**
	 * 找回 支付密码
	 */
	/* 手机 */
	public static String find_pay_tel_code = Constants.baseUrl
			+ "/index.php?app=my_pay&act=reset_paypwd_send" + "&api_key="
			+ Constants.veriCode_key;
	/* 邮箱 */
	public static String find_pay_mail_code = Constants.baseUrl
			+ "/index.php?app=my_pay&act=reset_paypwd_send" + "&api_key="
			+ Constants.veriCode_key;
	/* 找回 */
	public static String find_pay_finish_url = Constants.baseUrl
			+ "/index.php?app=my_pay&act=update_pwd";

	// 充值折扣接口
	public static String sb_charge_type = Constants.baseUrl
			+ "/app/recharge_discount.app.php?";
	// 充值入账
	public static String sb_charge_url = Constants.baseUrl
			+ "/index.php?app=my_pay&act=recharge";

}
