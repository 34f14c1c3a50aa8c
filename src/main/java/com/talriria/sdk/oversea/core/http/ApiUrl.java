/*
 * Builds every server endpoint URL as a static string from one base address, read from the system
 * property "tsdk.api.base" with a fixed default. All fields are initialised once, in declaration
 * order, when the class loads. Each field is a base prefix plus an endpoint name, usually followed
 * by the "?v=json" query. The fields are public and not final, yet reassigning API_BASE_URL or a
 * prefix later leaves every URL already derived from it unchanged. A different base therefore has
 * to be set as the system property before anything first touches ApiUrl.
 */
package com.talriria.sdk.oversea.core.http;

/**
 * 服务器接口地址集合类
 */
public class ApiUrl {

    /**
     * Read once at class initialisation and used without a trailing slash, since both prefixes
     * below start with "/". A base B gives API_MOBILE_BASE = B + "/HkHopeful/" and API_INIT = B +
     * "/HkHopeful/init?v=json". A base that already ends in "/" would put a double slash into
     * every URL.
     */
    public static String API_BASE_URL = System.getProperty("tsdk.api.base", "https://interface.sdk-server.example");

    /**
     * Prefix for all endpoints below except the two gift-pack URLs. It must stay declared after
     * API_BASE_URL, because Java rejects reading a static field by simple name in an initializer
     * before its declaration. Each endpoint built from it is this prefix plus a name plus
     * "?v=json". The exception is API_NOTICE, which ends with a bare "?" and carries no query
     * parameters of its own.
     */
    public static String API_MOBILE_BASE = API_BASE_URL + "/HkHopeful/";

    /**
     * Second prefix, used only by API_GET_GIFT and API_GIFT_CODE. Like API_MOBILE_BASE it ends in
     * "/", so endpoint names are appended directly. Because it is built from API_BASE_URL at class
     * load, it shares the first prefix's scheme and host. Reassigning either prefix later changes
     * only that field, not any URL already built from it.
     */
    public static String API_MOBILE_BASE2 = API_BASE_URL + "/HkHopefulPack/";

    /**
     * 初始化接口地址
     */
    public static String API_INIT = API_MOBILE_BASE + "init?v=json";
    /**
     * 登录接口地址
     */
    public static String API_USER_LOGIN = API_MOBILE_BASE + "login?v=json";
    /**
     * 注册接口地址
     */
    public static String API_USER_REGISTER = API_MOBILE_BASE + "reg?v=json";
    /**
     * 一键登录接口地址
     */
    public static String API_USER_ONE_KEY_LOGIN = API_MOBILE_BASE + "quickLogin?v=json";
    /**
     * 修改密码接口地址
     */
    public static String API_CHANGE_USER_PWD = API_MOBILE_BASE + "changePwd?v=json";
    /**
     * 查询用户信息接口地址
     */
    public static String API_QUERY_USER_INFO = API_MOBILE_BASE + "selectInfo?v=json";
    /**
     * 更改用户信息接口地址
     */
    public static String API_CHANGE_USER_INFO = API_MOBILE_BASE + "changeInfo?v=json";

    /**
     * 绑定 facebook 接口地址
     */
    public static String API_BIND_FACEBOOK = API_MOBILE_BASE + "bingAccount?v=json";

    //验证token地址
    public static String API_CHECK_TOKEN = API_MOBILE_BASE + "verifyToken?v=json";

    /**
     * facebook 登录地址
     */
    public static String API_FACEBOOK_LOGIN = API_MOBILE_BASE + "facebookLogin?v=json";

    /**
     * google 登陆接口地址
     */
    public static String API_GOOGLE_LOGIN = API_MOBILE_BASE + "googleLogin?v=json";

    /**
     * 查询 google 商品接口地址
     */
    public static String API_GOOGLE_QUERY = API_MOBILE_BASE + "areaCommodity?v=json";

    /**
     * 生成订单接口地址
     */
    public static String API_ADD_ORDER = API_MOBILE_BASE + "createOrder?v=json";

    /**
     * google 支付结果校验接口地址
     */
    public static String API_GOOGLE_PAY = API_MOBILE_BASE + "googleCallBack?v=json";

    /**
     * 查询订单状态
     */
    public static String API_QUERY_ORDER_STATUS = API_MOBILE_BASE + "orderStatus?v=json";

    /**
     * 查询邮箱绑定状态
     */
    public static String API_QUERY_EMAIL_STATUS = API_MOBILE_BASE + "bingEmailStatus?v=json";

    /**
     * 绑定邮箱地址
     */
    public static String API_BIND_EMAIL = API_MOBILE_BASE + "bingEmailVerify?v=json";

    /**
     * 平台注销取消邮箱
     */
    public static String API_UNBIND_EMAIL = API_MOBILE_BASE + "clearEmailVerify?v=json";
    /**
     * OneStore 海外支付校验
     */
    public static String API_ONE_STORE_PAY = API_MOBILE_BASE + "onestoreCallBack?v=json";

    /**
     * vivo 海外支付校验
     */
    public static String API_VIVO_PAY = API_MOBILE_BASE + "vivoCallBack?v=json";
    /**
     * 公告 接口
     */
    public static String API_NOTICE = API_MOBILE_BASE + "announcementUrl?";

    /**
     * 公告列表 接口
     */
    public static String API_NOTICE_LIST = API_MOBILE_BASE + "announcementList?v=json";

    /**
     * 绑定邮箱验证码发送接口
     */
    public static String API_EMAIL_BIND_CODE = API_MOBILE_BASE + "sendEmailYZM?v=json";

    /**
     * 解绑邮箱验证码发送接口
     */
    public static String API_EMAIL_UNBIND_CODE = API_MOBILE_BASE + "sendClearEmailYZM?v=json";

    /**
     * 欧珀支付校验接口
     */
    public static String API_OPPO_VERIFICATION = API_MOBILE_BASE + "oppoCallBack?v=json";

    /**
     * 查询用户是否补充过退出游戏封面 接口
     */
    public static String API_EXIT_IMAGE = API_MOBILE_BASE + "signOutImg?v=json";

    /**
     * 上传游戏退出封面图片 接口
     */
    public static String API_UPLOAD_IMG = API_MOBILE_BASE + "uploadimg?v=json";

    /**
     * 获取游戏退出封面图片 接口
     */
    public static String API_DOWNLOAD_IMG = API_MOBILE_BASE + "getimg?v=json";

    /**
     * 领取礼包 接口
     */
    public static String API_GET_GIFT = API_MOBILE_BASE2 + "getGiftPack?v=json";

    /**
     * 领取礼包码 接口
     */
    public static String API_GIFT_CODE = API_MOBILE_BASE2 + "getGiftCode?v=json";

    /**
     * 获取忘记密码邮箱验证码 接口
     */
    public static String API_GET_FORGET_CODE = API_MOBILE_BASE + "sendLosePwdEmailYZM?v=json";

    /**
     * 重置密码 接口
     */
    public static String API_RESET_PWD = API_MOBILE_BASE + "ResetPwd?v=json";
    /**
     * 提交问题 接口
     */
    public static String API_QUESTION_UPLOAD = API_MOBILE_BASE + "customerProblemUpload?v=json";
    /**
     * 请求问题列表 接口
     */
    public static String API_QUESTION_LIST = API_MOBILE_BASE + "customerProblemList?v=json";
    /**
     * 请求问题内容 接口
     */
    public static String API_QUESTION_CONTENT = API_MOBILE_BASE + "customerProblemInfo?v=json";
    /**
     * 请求消息列表 接口
     */
    public static String API_MSG_LIST = API_MOBILE_BASE + "customerMsgList?v=json";
    /**
     * 请求消息内容 接口
     */
    public static String API_MSG_CONTENT = API_MOBILE_BASE + "customerMsgContent?v=json";
    /**
     * 删除消息内容 接口
     */
    public static String API_MSG_DELETE = API_MOBILE_BASE + "customerMsgDel?v=json";
    /**
     * 完成问题 接口
     */
    public static String API_MSG_FINISH = API_MOBILE_BASE + "customerEnd?v=json";
    /**
     * 请求评价 接口
     */
    public static String API_MSG_APPRAISE = API_MOBILE_BASE + "customerAppraise?v=json";
    /**
     * 回复当前消息 接口
     */
    public static String API_MSG_REPLY = API_MOBILE_BASE + "customerProblemReply?v=json";
    /**
     * 请求活动通知 接口
     */
    public static String API_ACTIVITY_NOTICE = API_MOBILE_BASE + "getActivity?v=json";
    /**
     * 请求游戏列表 接口
     */
    public static String API_GAME_LIST = API_MOBILE_BASE + "selectRaiders?v=json";
    /**
     * 请求游戏内容 接口
     */
    public static String API_GAME_CONTENT = API_MOBILE_BASE + "getRaidersInfo?v=json";
    /**
     * 刷新新消息 接口
     */
    public static String API_MSG_REFRESH = API_MOBILE_BASE + "customerProblemRef?v=json";
    /**
     * 记录进入SDK 接口
     */
    public static String API_TRACK_ENTER_GAME = API_MOBILE_BASE + "playGame?v=json";
    /**
     * VIP 接口
     */
    public static String API_VIP_DIALOG = API_MOBILE_BASE + "getUserTotalRecharge?v=json";
    /**
     * VIP上传信息接口
     */
    public static String API_UPLOAD_VIP_INFO = API_MOBILE_BASE + "UserInfoUpload?v=json";
    /**
     * VIP 接口
     */
    public static String API_VIP_DIALOG_STATE = API_MOBILE_BASE + "PopupState?v=json";
    /**
     * 请求谷歌注册订单 接口
     */
    public static String API_GOOGLE_REG_ORDER = API_MOBILE_BASE + "googleRegOrder?v=json";
    /**
     * 删除账号 接口
     */
    public static String API_DELETE_ACCOUNT = API_MOBILE_BASE + "AccountDel?v=json";
    /**
     * 是否首次充值 接口
     */
    public static String API_IS_FIRST_PAY = API_MOBILE_BASE + "firseRecharge?v=json";

    /**
     * 是否Ad保留接口
     */
    public static String API_RETAINED = API_MOBILE_BASE + "adRetention?v=json";

    /**
     * 校验账号状态
     */
    public static String API_VERIFY_USER = API_MOBILE_BASE + "verifyUserStatus?v=json";

    /**
     * 注册校验账号信息
     */
    public static String API_REGISTER_VERIFY_CODE = API_MOBILE_BASE + "regyzm?v=json";

    /**
     * 上传发送AD用户信息接口
     */
    public static String API_AD_USER_INFO = API_MOBILE_BASE + "adUserInfo?v=json";
}
