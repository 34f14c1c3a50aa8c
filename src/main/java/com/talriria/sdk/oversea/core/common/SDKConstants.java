/*
 * Gathers shared configuration values: module and channel names, asset locations, the SDK version
 * string, and size settings for dialogs and the floating window. CHANNEL_UID, SDK_LANGUAGE and
 * LOGIN_TYPE are non-final statics that start as empty strings. They hold process-wide state that
 * any code can overwrite.
 */
package com.talriria.sdk.oversea.core.common;

/**
 * 游戏配置的参数
 */
public class SDKConstants {

    /**
     * 各个渠道的uid
     */
    public static String CHANNEL_UID = "";
    /**
     * 支持的模块名
     */
    public static final String MODULE_CORE = "CORE";
    public static final String MODULE_ADVERT = "ADVERT";
    public static final String MODULE_TRACK = "TRACK";
    public static final String MODULE_LOGIN = "LOGIN";
    public static final String MODULE_PAY = "PAY";
    public static final String MODULE_SHARE = "SHARE";

    /**
     * 渠道名
     */
    public static final String CHANNEL_FACEBOOK = "Facebook";
    /**
     * Spellings differ in case (Facebook against QOOAPP or OPPO), so any exact string comparison
     * has to use these constants rather than retyped names.
     */
    public static final String CHANNEL_GOOGLE = "Google";
    public static final String CHANNEL_KOCHAVA = "Kochava";
    public static final String CHANNEL_APPSFLYER = "Appsflyer";
    public static final String CHANNEL_QOOAPP = "QOOAPP";
    public static final String CHANNEL_LINE = "Line";
    public static final String CHANNEL_ONESTORE = "OneStore";
    public static final String CHANNEL_OPPO = "OPPO";
    public static final String CHANNEL_VIVO = "VIVO";

    /**
     * In the pattern below, \\w* allows zero or more word characters, so both
     * tsdk_channel_config_.xml and tsdk_channel_config_Google.xml match; the dot before xml is
     * unescaped and matches any character.
     */
    public static final String TSDK_ASSETS_RES_FOLDER = "tsdk";
    /**
     * asset 中channel配置文件正则
     */
    public static final String SDK_CHANNEL_CONFIG_FILE_REGULAR_EXPRESSION = "tsdk_channel_config_\\w*.xml";
    //接入SDK的语言
    public static String SDK_LANGUAGE = "";
    public static final String TRSDK_VERSION = "2.1.4";
    //sdk登录方式，是用哪一个渠道来登录的
    public static String LOGIN_TYPE = "";

    /**
     * dialog scale
     */
    public final static int DIALOG_LANDSCAPE_FIXED_WIDTH = 480;
    public final static int DIALOG_LANDSCAPE_FIXED_HEIGHT = 260;
    public final static float DIALOG_LANDSCAPE_WIDTH_SCALE = 0.5f;
    public final static float DIALOG_LANDSCAPE_HEIGHT_SCALE = 0.5f;

    /**
     * FlowWindow scale
     */
    public final static float FLOW_WINDOW_PORTRAIT_WIDTH_SCALE = 0.8f;
    public final static float FLOW_WINDOW_PORTRAIT_HEIGHT_SCALE = 0.5f;
    public final static float FLOW_WINDOW_LANDSCAPE_WIDTH_SCALE = 0.5f;
    public final static float FLOW_WINDOW_LANDSCAPE_HEIGHT_SCALE = 0.9f;

}
