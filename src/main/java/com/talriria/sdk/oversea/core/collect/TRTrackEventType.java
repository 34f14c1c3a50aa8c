/*
 * Defines the string event names handed to tracking services. The comments group them into
 * per-service names with fb_ and af_ prefixes, default SDK events, and ad and retention events.
 * Each value is a literal name that has to match exactly, including case and spaces.
 */
package com.talriria.sdk.oversea.core.collect;

/**
 * desc   : track event type
 */
public class TRTrackEventType {
    /**
     * international 打点类型
     */
    //facebook
    //注册
    public static final String FB_REGISTRATION = "fb_mobile_complete_registration";
    //购买
    public static final String PURCHASE = "fb_mobile_purchase";
    public static final String CUSTOM_EVENT = "fb_custom_event";

    //Appsflyer
    //注册
    public static final String AF_REGISTER = "af_complete_registration";
    //登录
    public static final String AF_LOGIN_FACEBOOK = "af_login_facebook";
    /**
     * There is one distinct event name for each login method.
     */
    public static final String AF_LOGIN_GOOGLE = "af_login_google";
    public static final String AF_LOGIN_EMAIL = "af_login_email";
    public static final String AF_LOGIN_QUICK = "af_login_quick";
    public static final String AF_LOGIN_LINE = "af_login_line";
    //Appsflyer 分享
    public static final String AF_FBSHARE_SUCCESS = "af_share";
    public static final String AF_FBSHARE_FAILED = "af_fbshare_failed";
    //Appsflyer 支付
    public static final String AF_REVENUE = "af_revenue";
    public static final String AF_REVENUE_FAILED = "af_revenue_failed";
    //Appsflyer SDK按钮点击
    public static final String AF_SDK_PURCHASE = "af_sdk_purchase";
    public static final String AF_SDK_FACEBOOK = "af_sdk_facebook";
    public static final String AF_SDK_GIFT = "af_sdk_gift";
    public static final String AF_SDK_POST = "af_sdk_post";
    public static final String AF_SDK_KEFU = "af_sdk_kefu";

    //newUsers 注册
    public static final String KOCHAVA_REGISTRATION = "NewUsers";
    //tracking 打点
    public static final String SDK_APP_INSTALLS = "App Installs";
    public static final String SDK_PURCHASED = "Purchased";
    //sdk默认的打点类型
    public static final String SDK_REGISTER = "register";
    public static final String SDK_CREATE_ROLE = "createrole";
    public static final String SDK_FIRST_PAY = "firstpay";
    //广告sdk
    public static final String SDK_15DAY = "ad_15retention";
    public static final String SDK_30DAY = "ad_30retention";
    public static final String SDK_OPEN = "ad_open";
    public static final String SDK_LOGIN = "ad_login";
    public static final String SDK_AD_REQUEST = "ad_request";
    public static final String SDK_AD_SHOW = "ad_show";
    public static final String SDK_AD_BREAK = "ad_show_break";
    public static final String SDK_AD_COMPLETE = "ad_show_end";
    public static final String SDK_AD_CLICK = "ad_click";
    /**
     * The value ends in an underscore, unlike every other constant here, so it reads as a stem
     * rather than a complete event name.
     */
    public static final String SDK_AD_BUTTON = "ad_button_click_";

    /**
     * Day retention names follow the ad_Nretention pattern shared with the 15 and 30 day constants
     * above, while the minute marks use retain_Nmin instead.
     */
    public static final String SDK_2DAY = "ad_2retention";
    public static final String SDK_3DAY = "ad_3retention";
    public static final String SDK_7DAY = "ad_7retention";
    public static final String SDK_5RETAIN = "retain_5min";
    public static final String SDK_10RETAIN = "retain_10min";
    public static final String SDK_20RETAIN = "retain_20min";
    public static final String SDK_30RETAIN = "retain_30min";



}
