/*
 * Keeps process-wide switches in static fields, so every part of the SDK reads the same values
 * without passing an instance around. Until the callbacks named above write them, the fields keep
 * Java defaults (0, false, null). Code that reads them before init therefore sees every switch
 * off, and sees noticeType 0, which is neither 3 nor 1.
 */
package com.talriria.sdk.oversea.core.config;

/**
 * The SDK's runtime switches, filled from the server's init answer (InitRequestCallback), the
 * notice list (NoticeManager) and the exit image (BackImageCallback). Int switches are on when 1
 * unless a reader says otherwise; noticeType is 3 when notices exist.
 */
public final class SDKConfiguration {
    /** is_user: the account entry of the float ball. */
    public static int accountSwitch;
    /** is_fan: the fans page entry. */
    public static int fansSwitch;
    /** is_fanurl: the fans page URL(s), "|"-separated. */
    public static String fansUrl;
    /** is_package: the gift pack entry. */
    public static int packageSwitch;
    /** is_customer: the customer service entry. */
    public static int serviceSwitch;
    /** is_raider: the game strategy entry. */
    public static int strategySwitch;
    /** is_suspension: the float ball is shown after login when 1. */
    public static int floatBallEnabled;
    /** is_recharge: the float ball's store entry (also set by TSdkAPI.showFloatStore). */
    public static int floatStoreVisible;
    /** is_fb / is_google / is_guest_login: the login buttons. */
    public static int facebookLoginSwitch;
    /**
     * googleLoginSwitch and oneKeyLoginSwitch follow is_google and is_guest_login. Both stay 0,
     * with their buttons off, until the init answer sets them.
     */
    public static int googleLoginSwitch;
    public static int oneKeyLoginSwitch;
    /** is_image_verif: image verification on login. */
    public static int imageVerifySwitch;
    /** game_name. */
    public static String gameName;
    /** 3 when the server has notices, 1 when it has none. */
    public static int noticeType;
    /** limit_level: the role level from which the pay method dialog and the float ball's gifts are offered. */
    public static int payDialogMinLevel;
    /** is_debug == 1. */
    public static boolean isLog;
    /** ad_permissions: facebook / admob / mintegral. */
    public static boolean facebookAdEnabled;
    /**
     * Booleans that default to false, so no ad network counts as enabled before the init answer
     * arrives.
     */
    public static boolean googleAdEnabled;
    public static boolean mintegralAdEnabled;
    /** in_permission: web / google / onestore / oppo / vivo. */
    public static boolean webPayEnabled;
    /**
     * All five payment switches default to false, so before the init answer no payment method
     * counts as enabled.
     */
    public static boolean googlePayEnabled;
    public static boolean oneStorePayEnabled;
    public static boolean oppoPayEnabled;
    public static boolean vivoPayEnabled;
    /** onestorekey. */
    public static String oneStoreKey;
    /** v_type (0 none, 1 update hint, 2 forced), v_url, v_content. */
    public static int versionType;
    /**
     * versionUrl and versionContent stay null until the init answer sets them together with
     * versionType.
     */
    public static String versionUrl;
    public static String versionContent;
    /** The exit dialog's image and the page it opens (API_EXIT_IMAGE). */
    public static String exitImageUrl;
    /**
     * Pairs with exitImageUrl; both stay null until the exit image answer fills them.
     */
    public static String exitTargetUrl;
}
