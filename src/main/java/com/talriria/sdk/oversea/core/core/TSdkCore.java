/*
 * Central SDK singleton that the game drives through SdkAbsCore calls and that receives login
 * results as a LoginManager.LoginCallback. init sets up logging, crash reporting, channel
 * components from asset XML, language and the float window, and starts each channel's CORE
 * component. It also fetches the OAID and advertising ID and lets InitAidCallback send the init
 * request. Login runs userLogin, then autoLogin, then LoginManager, which answers with onSuccess
 * or onFail; onSuccess sets the session flags, shows the float ball and starts polling. spHelper
 * must be set by utilsInit before the login and float ball code reads it.
 */
package com.talriria.sdk.oversea.core.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.tencent.bugly.crashreport.CrashReport;
import com.talriria.sdk.oversea.core.advert.AdVertHelper;
import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.channel.TLChannelConfig;
import com.talriria.sdk.oversea.core.channel.TLChannelConfigParser;
import com.talriria.sdk.oversea.core.channel.TLComponent;
import com.talriria.sdk.oversea.core.channel.TLComponentFactory;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.User;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.floatwindow.dialog.PayDialog;
import com.talriria.sdk.oversea.core.floatwindow.dialog.SmileDialog;
import com.talriria.sdk.oversea.core.floatwindow.floatball.FloatBallView;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.OnlineTimeUtils;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.utils.SPHelper;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.login.TLSdkAbsLogin;
import com.talriria.sdk.oversea.core.manager.FloatWindowManager;
import com.talriria.sdk.oversea.core.manager.LoginManager;
import com.talriria.sdk.oversea.core.manager.PayManager;
import com.talriria.sdk.oversea.core.manager.SkuQueryCallback;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.pay.TRPayType;
import com.talriria.sdk.oversea.core.permission.PermissionManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.MiitHelper;
import com.talriria.sdk.oversea.core.utils.PollingUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;
import com.talriria.sdk.oversea.core.utils.Utils;

import util.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParserException;

public final class TSdkCore
        extends SdkAbsCore
        implements LoginManager.LoginCallback {

    /**
     * The game's callback for account and payment results; codes sent here include 2001 login,
     * 2004 switch, 2005 not logged in, 2010 logout and 5002 refused payment.
     */
    public TSdkCallback callback;
    public Activity activity;
    public SmileDialog smileDialog;
    /**
     * Stays null until utilsInit runs; userLogin relies on that to detect a login called without
     * init.
     */
    public SPHelper spHelper = null;
    public FloatWindowManager floatWindowManager;
    public int pId;
    public String channelMark;
    public String gameVersion;

    /**
     * Maps a channel name to a map from service type to component, filled from the channel config
     * XML during init; sorted keys give getComponents a stable channel order.
     */
    public final TreeMap
            <String, Map<String, TLComponent>> components = new TreeMap<>();
    public AdVertHelper adVertHelper = null;

    /**
     * 是否登录
     */
    public boolean isLoggedIn = false;
    /**
     * 是否曾经登录过
     */
    public boolean hasLoggedIn = false;
    /**
     * 退出或切换账号后为 true，此时登录直接显示登录框
     */
    public boolean wasLoggedOut = false;

    public ComeBackDialog comeBackDialog;

    /**
     * Main-looper handler; init and VipBgTarget post through it so that their UI work runs on the
     * main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set to true once the tsdk asset folder has been listed, even if some config files in it
     * failed to parse.
     */
    public boolean channelConfigLoaded = false;

    // vip弹窗是否显示中
    public boolean isVipDialogShowing = false;

    public boolean isReady = false;

    public static TSdkCore instance;

    /**
     * Lazily creates the single core; the static lock stops two threads from creating two
     * instances.
     */
    public static synchronized TSdkCore getInstance() {
        if (null == instance) {
            instance = new TSdkCore();
        }
        return instance;
    }

    /**
     * Ads are blocked when the init answer's ad_permissions enabled no ad network (and before init
     * has answered).
     */
    public static boolean isAdBlocked() {
        return !SDKConfiguration.facebookAdEnabled && !SDKConfiguration.googleAdEnabled
                && !SDKConfiguration.mintegralAdEnabled;
    }

    /**
     * Shared by every caller of isFastClick and starts at 0, so the very first call never counts
     * as fast.
     */
    public static long lastCallTime;

    /**
     * Returns whether less than 1000 ms passed since the previous call, and records this call's
     * time either way. After a first call, calls 600 ms and then 700 ms later both return true,
     * because every call moves the reference point.
     */
    public static boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean fastClick = currentTimeMillis - lastCallTime < 1000;
        lastCallTime = currentTimeMillis;
        return fastClick;
    }

    @Override
    public void init(final Activity activity, final TSdkCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TSdkCore.this.callback = callback;
                TSdkCore.this.activity = activity;
                utilsInit(activity);

                // 获取游戏版本
                PackageManager packageManager = activity.getPackageManager();
                String versionName;
                try {
                    versionName = packageManager.getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // A missing package leaves gameVersion null, and InitAidCallback later sends
                    // that null as game_version.
                    versionName = null;
                }
                gameVersion = versionName;

                // 游戏 pId
                pId = Integer.valueOf(ResourcesUtils.getString("turing_pid", activity));
                // 渠道标识
                channelMark = ResourcesUtils.getString("turing_channel", activity);

                // bugly
                initCrashReport();

                try {
                    // Lists assets/tsdk. A failure here sets channelConfigLoaded to false and
                    // leaves components as they were.
                    String[] files = activity.getAssets().list("tsdk");
                    for (String file : files) {
                        try {
                            // Only names such as tsdk_channel_config_google.xml are parsed. Each
                            // file is merged with putAll, so a later file that names the same
                            // channel replaces that channel's whole service map.
                            if (file.matches("tsdk_channel_config_\\w*.xml")) {
                                TLChannelConfig channelConfig = TLChannelConfigParser.parse(
                                        activity.getAssets().open("tsdk" + File.separator + file));
                                components.putAll(channelConfig.components);
                            }
                        } catch (IOException | XmlPullParserException e) {
                            e.printStackTrace();
                            LogUtils.e("examplesdk", String.format("Parse channel config file '%s' error: %s", file, e.getMessage()));
                        }
                    }
                    channelConfigLoaded = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.e("examplesdk", "Load channel config error: " + e.getMessage());
                    channelConfigLoaded = false;
                }
                // 获取本地语言
                Locale locale = Locale.getDefault();
                LogUtils.d("本地语言 locale.getLanguage() -->" + locale.getLanguage() + ",locale.getCountry()-->" + locale.getCountry());
                // Maps the device locale to the SDK language. English gives "en", Chinese in
                // Taiwan gives "zh-Hant", and any other locale gives its bare language code, so
                // Chinese in mainland China gives "zh".
                if ("en".equals(locale.getLanguage())) {
                    SDKConstants.SDK_LANGUAGE = "en";
                } else if ("TW".equals(locale.getCountry()) && "zh".equals(locale.getLanguage())) {
                    SDKConstants.SDK_LANGUAGE = "zh-Hant";
                } else {
                    SDKConstants.SDK_LANGUAGE = locale.getLanguage();
                }
                LogUtils.d("本地语言 -->" + SDKConstants.SDK_LANGUAGE);

                // 悬浮球Manager
                floatWindowManager = FloatWindowManager.getInstance(TSdkCore.this.activity);
                floatWindowManager.init(TSdkCore.this.activity);

                // 初始化CORE层环境
                Activity gameActivity = TSdkCore.this.activity;
                TSdkCallback gameCallback = TSdkCore.this.callback;
                // For each channel that declares a CORE component, the factory builds that
                // channel's core and initializes it with the same activity and callback as this
                // one.
                TreeMap<String, TLComponent> components = TSdkCore.this.getComponents("CORE");
                for (String key : components.keySet()) {
                    SdkAbsCore core = (SdkAbsCore) TLComponentFactory.createComponent(key, "CORE");
                    if (core != null) {
                        core.init(gameActivity, gameCallback);
                    }
                }

                // oaid 异步获取
                int sdkInt = Build.VERSION.SDK_INT;
                Log.d("examplesdk", "Build.VERSION.SDK_INT -->" + sdkInt);
                // The OAID lookup runs only below API 27 and only when no "oaid" value is cached;
                // OaidCallback receives the result through MiitHelper.
                if (sdkInt < Build.VERSION_CODES.O_MR1) {
                    String oaid = spHelper.sharedPreferences.getString("oaid", null);
                    if (TextUtils.isEmpty(oaid)) {
                        MiitHelper miitHelper = new MiitHelper(new OaidCallback(TSdkCore.this));
                        // ret is only logged; the OAID itself arrives later through OaidCallback.
                        int ret = MdidSdkHelper.InitSdk(activity, true, miitHelper);
                        Log.d("MiitHelper", "return value: " + String.valueOf(ret));
                    } else {
                        LogUtils.d("oaid -->" + oaid);
                    }
                }

                // The advertising ID decides when the init request goes out. A cached "mobile_aid"
                // calls InitAidCallback at once; an empty cache starts AdvertIdFetcher on a new
                // thread, which stores the ID and then calls it. This local SPHelper reads the
                // same "tr_sdk_config" file that utilsInit opened.
                InitAidCallback initAidCallback = new InitAidCallback(TSdkCore.this, pId, channelMark);
                SPHelper spHelper = new SPHelper(activity, "tr_sdk_config");
                String adID = spHelper.sharedPreferences.getString("mobile_aid", "");
                LogUtils.d("adID ==" + adID);
                if (TextUtils.isEmpty(adID)) {
                    AdvertIdFetcher runnable = new AdvertIdFetcher(activity, initAidCallback, spHelper);
                    new Thread(runnable).start();
                } else {
                    initAidCallback.onResult(new SDKResult(200, adID, "Get adId success from shared preference cache"));
                }

                //验证是否安装，上传App Installs
                if (!TSdkCore.this.spHelper.sharedPreferences.getBoolean("install", false)) {
                    // "App Installs" is tracked only while the "install" flag in spHelper is
                    // false, and setInstalled is called right after it is sent.
                    TrackManager.getInstance().trackAllChannelEvent("App Installs", new HashMap<String, Object>());
                    TSdkCore.this.spHelper.setInstalled();
                }

                //app 启动日志上报
                TrackManager.getInstance().trackAllChannelEvent("ad_open", new HashMap<String, Object>());

                // the game's init permissions (addGameInitPermission) not granted yet
                PermissionManager.getInstance().requestGamePermissions(activity);

            }

        });
    }

    /**
     * Fetches the Google advertising ID in the background and reports it to the callback: code 200
     * with the ID on success, or an empty ID with code 400 on any failure.
     */
    public static final class GetGoogleAdvertisingIdTask extends AsyncTask<Void, Void, String> {
        public final Context context;
        public final TSdkCallback callback;

        public GetGoogleAdvertisingIdTask(Context context, TSdkCallback callback) {
            LogUtils.d("GetGoogleAdvertisingIdTask");
            this.context = context;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Void... params) {
            // Play services being absent, a repairable Play services error or an I/O error leaves
            // adInfo null, so the task returns the empty string.
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e("examplestudio", "没有安装谷歌框架");
            } catch (GooglePlayServicesRepairableException | IOException e) {
                e.printStackTrace();
            }

            String advertId = "";
            if (adInfo != null) {
                try {
                    advertId = adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return advertId;
        }

        @Override
        public void onPostExecute(String advertId) {
            // AsyncTask runs this on the main thread after doInBackground; with a null callback
            // the result is dropped.
            LogUtils.d("advertId :" + advertId);
            if (callback != null) {
                // An empty ID is sent as code 400 with empty data, which AdvertIdFetcher treats as
                // a failure.
                if (TextUtils.isEmpty(advertId)) {
                    ResultDispatcher.dispatchResult(400, "", "Get advertising id failed", callback);
                } else {
                    ResultDispatcher.dispatchResult(200, advertId, "Get advertising id success", callback);
                }
            }
        }

    }

    private void initCrashReport() {
        // Reads the Bugly app id from string resources and starts crash reporting on the
        // application context; the false flag turns Bugly's debug mode off.
        String appId = ResourcesUtils.getString("bugly_app_id", activity);
        CrashReport.initCrashReport(activity.getApplicationContext(), appId, false);
    }

    /**
     * Returns false for an empty channel or type, and for a channel or service type that is not
     * registered.
     */
    public synchronized boolean hasComponent(String channel, String type) {
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(type)) {
            return false;
        }
        synchronized (components) {
            // Checking containsKey first keeps get from returning null for an unknown channel.
            return components.containsKey(channel) && components.get(channel).containsKey(type);
        }
    }

    /**
     * Picks one service type across all channels. Given {"Google": {"CORE": a, "LOGIN": b},
     * "VIVO": {"CORE": c}}, the type "CORE" gives {"Google": a, "VIVO": c}. Always returns a new
     * map, which is empty for an empty type.
     */
    public synchronized TreeMap<String, TLComponent> getComponents(String type) {
        if (TextUtils.isEmpty(type)) {
            return new TreeMap<>();
        }
        synchronized (components) {
            TreeMap<String, TLComponent> map = new TreeMap<>();
            for (String channel : components.keySet()) {
                Map<String, TLComponent> channelComponents = components.get(channel);
                // Channels without the requested type are left out of the result instead of being
                // mapped to null.
                if (channelComponents.containsKey(type)) {
                    map.put(channel, channelComponents.get(type));
                }
            }

            return map;
        }
    }

    @Override
    public void onDestory() {
        this.dispose();
        super.onDestory();

    }

    @Override
    public void dispose() {
        // Clears the login flag and disposes the float window. It then asks the factory again for
        // each channel's CORE component and disposes each one it gets.
        super.dispose();
        isLoggedIn = false;

        if (floatWindowManager != null) {
            floatWindowManager.dispose();
        }

        TreeMap<String, TLComponent> components = getComponents("CORE");
        for (String key : components.keySet()) {
            SdkAbsCore core = (SdkAbsCore) TLComponentFactory.createComponent(key, "CORE");
            if (core != null) {
                core.dispose();
            }
        }
    }

    @Override
    public void pay(PayInfo info) {
        LogUtils.d("TSdkCore -->" + "pay(),isLogin -->" + isLoggedIn + ",PayInfo -->" + info.toString());
        // A payment before login is refused with 5002 and a toast, and nothing is stored.
        if (!isLoggedIn) {
            if (callback != null) {
                ResultDispatcher.dispatchResult(5002, null, "please login first", callback);
            }
            ToastUtils.showShort("please login first");
            return;
        }

        //无支付方式
        if (!SDKConfiguration.googlePayEnabled
                && !SDKConfiguration.oneStorePayEnabled
                && !SDKConfiguration.webPayEnabled
                && !SDKConfiguration.oppoPayEnabled
                && !SDKConfiguration.vivoPayEnabled) {
            // With all five pay methods off, the payment is refused with the same code 5002.
            if (callback != null) {
                ResultDispatcher.dispatchResult(5002, null, "没有支付方式，请联系运营", callback);
            }
            ToastUtils.showShort("没有支付方式，请联系运营");
            return;
        }

        // The PayInfo is stored before either branch, so PayDialog and startPay both find it in
        // PayManager.
        PayManager.getInstance().payInfo = info;

        //满足等级及支付方式条件时弹出支付选择框
        if (info.getLevel() >= SDKConfiguration.payDialogMinLevel
                && SDKConfiguration.payDialogMinLevel > 0
                && ((SDKConfiguration.googlePayEnabled && SDKConfiguration.webPayEnabled)
                || (SDKConfiguration.vivoPayEnabled && SDKConfiguration.webPayEnabled))) {
            // The chooser opens only when payDialogMinLevel is above 0, the level reaches it, and
            // web pay is on together with Google or vivo pay. With a minimum of 10, level 12 and
            // Google plus web pay, the dialog opens; level 5 goes straight to startPay, which
            // picks Google.
            PayDialog dialog = new PayDialog(activity);
            dialog.payInfo = info;
            dialog.show();
        } else {
            startPay(info);
        }
    }

    @Override
    public void createRole(RoleData createRoleData) {
        // Makes the new role current for later uploads and dialogs, then reports it to the server
        // tracker.
        UserManager.getInstance().roleData = createRoleData;
        TrackManager.getInstance().trackToService(createRoleData);
    }

    @Override
    public void upGradeRole(RoleData upGradeRoleData) {
        // Makes the upgraded role current and rebuilds the pay defaults from it. Unlike enterGame,
        // it copies no area name, and a null or empty remark becomes "a".
        UserManager.getInstance().roleData = upGradeRoleData;
        LogUtils.d("upGradeRole  role -->" + upGradeRoleData.toString());
        PayInfo pay = new PayInfo();
        pay.setSid(upGradeRoleData.getSid());
        pay.setRoleName(upGradeRoleData.getName());
        pay.setLevel(upGradeRoleData.getLevel());
        pay.setRoleId(upGradeRoleData.getRoleId());
        String remark = "a";
        if (!"".equals(upGradeRoleData.getRemark()) && !TextUtils.isEmpty(upGradeRoleData.getRemark())) {
            remark = upGradeRoleData.getRemark();
        }
        pay.setRemark(remark);
        PayManager.getInstance().payInfo = pay;
        TrackManager.getInstance().trackToService(upGradeRoleData);
    }

    @Override
    public void userLogin(Activity context) {
        // After a logout or switch, wasLoggedOut forces the login dialog. Otherwise the saved
        // "login_type" chooses the automatic login, with 0, the dialog, as the default.
        this.activity = context;
        if (spHelper == null) {
            //不是初始化单独执行的登录调用
            utilsInit(context);
        }
        if (wasLoggedOut) {
            autoLogin(0);
            return;
        }
        if (spHelper != null) {
            autoLogin(spHelper.sharedPreferences.getInt("login_type", 0));
        } else {
            autoLogin(0);
        }
    }

    @Override
    public void enterGame(RoleData role) {
        // role must be non-null because its toString is logged. The role goes to the Google LOGIN
        // component when the factory can build one. Pay defaults are then saved, and VIP polling
        // starts under id 2, which VipDialogRequest stops.
        UserManager.getInstance().roleData = role;
        LogUtils.d("enterGame  role -->" + role.toString());
        TLSdkAbsLogin google_login = (TLSdkAbsLogin) TLComponentFactory.createComponent("Google", "LOGIN");
        if (google_login == null) {
            Log.d("examplestudio", "获取不了谷歌渠道的进入游戏方法");
        } else {
            google_login.enterGame(activity, role);
        }

        // 保存角色支付信息
        PayInfo pay = new PayInfo();
        pay.setSid(role.getSid());
        pay.setAreaName(role.getAreaName());
        pay.setRoleName(role.getName());
        pay.setLevel(role.getLevel());
        pay.setRoleId(role.getRoleId());
        String remark = "a";
        if (!"".equals(role.getRemark()) && !TextUtils.isEmpty(role.getRemark())) {
            remark = role.getRemark();
        }
        pay.setRemark(remark);
        PayManager.getInstance().payInfo = pay;

        //埋点统计
        TrackManager.getInstance().trackToService(role);

        // 轮询获取vip信息
        PollingUtils.getInstance().startPolling(2, new VipDialogRequest(this, role));
    }

    @Override
    public void userSwitch(Activity context) {
        //判断是否是登录状态
        if (isLoggedIn) {
            // 停止轮询
            PollingUtils.getInstance().stopAllPolling();
            LogUtils.d(OnlineTimeUtils.getInstance().tag, "stopService");
            OnlineTimeUtils.state = -1;
            hasLoggedIn = false;
            floatWindowManager.hideFloatBall();
            isLoggedIn = false;
            if (callback != null) {
                ResultDispatcher.dispatchResult(2004, null, "switch success", callback);
            }
            wasLoggedOut = true;
            userLogin(context);
        } else {
            if (callback != null) {
                ResultDispatcher.dispatchResult(2005, null, "please login", callback);
            }
        }
    }

    @Override
    public void userLogout() {
        // Ends the session without reopening login, so floatWindowManager must already exist from
        // init; the next userLogin shows the dialog because wasLoggedOut is now true.
        floatWindowManager.hideFloatBall();
        isLoggedIn = false;
        hasLoggedIn = false;
        wasLoggedOut = true;
        //清空保存的角色信息
        UserManager.getInstance().roleData = null;
        if (callback != null) {
            ResultDispatcher.dispatchResult(2010, null, "logout success", callback);
        }
    }

    /**
     * 初始化其他工具类
     */
    public void utilsInit(Activity context) {
        // Sets the app context and the LogUtils switches, then replaces spHelper and smileDialog
        // with new instances tied to this activity each time it runs.
        Utils.appContext = context.getApplicationContext();
        LogUtils.LogConfig config = new LogUtils.LogConfig();
        LogUtils.sLogSwitch = true;
        if (LogUtils.isSpace("examplesdk")) {
            LogUtils.sGlobalTag = "";
            LogUtils.sTagIsSpace = true;
        } else {
            LogUtils.sGlobalTag = "examplesdk";
            LogUtils.sTagIsSpace = false;
        }
        LogUtils.sLog2FileSwitch = false;
        LogUtils.sLogHeadSwitch = true;
        LogUtils.sLogBorderSwitch = true;
        LogUtils.d(config.toString());
        spHelper = new SPHelper(context, "tr_sdk_config");
        smileDialog = new SmileDialog(context);

    }

    public void showSmileDialog() {
        // Shows the loading dialog only for a live activity and only when it is not already
        // visible. The message is set after show, and then message 1 is sent to the dialog's own
        // handler.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (smileDialog != null && !smileDialog.isShowing()) {
                smileDialog.show();
                smileDialog.message = ResourcesUtils.getString("tling_sdk_login_ing", activity);
                smileDialog.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 保存登录信息
     *
     * @param loginType      登录方式
     * @param uid            用户id
     * @param resultCallback 回调
     */
    public void saveLoginData(int loginType, String uid, TSdkCallback resultCallback) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (smileDialog != null && smileDialog.isShowing()) {
                smileDialog.dismiss();
            }
        }
        // The session flags are set before openFloatBallView runs, since it shows the ball only
        // while isLoggedIn is true.
        isLoggedIn = true;
        hasLoggedIn = true;

        Bundle bundle = new Bundle();
        bundle.putInt("type", loginType);
        // ComeBackDialog receives the login type under the "type" key.
        new ComeBackDialog(activity, bundle).show();

        // 展示悬浮球
        openFloatBallView();

        // After the login UI is set up, 2001 with the uid goes to resultCallback.
        if (resultCallback != null) {
            ResultDispatcher.dispatchResult(
                    2001,
                    uid,
                    "login success", resultCallback);
        }
    }

    @Override
    public void onSuccess(String uid, int loginType) {
        // Only login types 1 to 4 reach saveLoginData. Any other type changes no flags and sends
        // no 2001, yet float-ball polling and online timing still start.
        if (loginType == 1) {
            saveLoginData(1, uid, callback);
        } else if (loginType == 2) {
            saveLoginData(2, uid, callback);
        } else if (loginType == 3) {
            saveLoginData(3, uid, callback);
        } else if (loginType == 4) {
            saveLoginData(4, uid, callback);
        }

        // 获取悬浮球可见状态
        PollingUtils.getInstance().startPolling(1, new Runnable() {
            @Override
            public void run() {
                // Polling id 1 requests user info on each tick. ret 1 shows the float ball, ret 10
                // stops this polling and hides the ball, any other ret hides it, and a failed
                // request changes nothing.
                UserManager.getInstance().requestUserInfo(new ApiCallback() {
                    @Override
                    public void onSuccess(int status, ResponseDate result) {
                        if (result.getRet() == 1) {
                            FloatWindowManager.getInstance(activity).setFloatBallVisible(true);
                        } else {
                            // ret 为 10 时取消悬浮球轮询
                            if (result.getRet() == 10) {
                                PollingUtils.getInstance().stopPolling(1);
                            }
                            FloatWindowManager.getInstance(activity).setFloatBallVisible(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
            }
        });
        OnlineTimeUtils.getInstance().startTiming();
    }

    @Override
    public void onFail(String msg) {
        // Clears the session, with the online-time state set to -1 as in userSwitch, and reopens
        // the login dialog through autoLogin(0); msg is not used.
        PollingUtils.getInstance().stopAllPolling();
        LogUtils.d(OnlineTimeUtils.getInstance().tag, "stopService");
        OnlineTimeUtils.state = -1;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (smileDialog != null && smileDialog.isShowing()) {
                smileDialog.dismiss();
            }
        }
        isLoggedIn = false;
        autoLogin(0);

    }

    @Override
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showFloatStore(boolean hasStore) {
        // Records the store entry's visibility as 1 or 0 and toggles its layout, but only when the
        // float ball exists; otherwise neither changes.
        if (floatWindowManager != null && floatWindowManager.floatBall != null) {
            if (hasStore) {
                SDKConfiguration.floatStoreVisible = 1;
                floatWindowManager.floatBall.storedLayout.setVisibility(View.VISIBLE);
            } else {
                SDKConfiguration.floatStoreVisible = 0;
                floatWindowManager.floatBall.storedLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 预登陆
     *
     * @param type 登录类型
     */
    public void autoLogin(int type) {
        // Type 0 opens the dialog, whose choice comes back here as 1, 2, 3, 5 or 6, while type 4
        // and unknown types do nothing. Every other branch shows the loading dialog and hands this
        // core to LoginManager, which answers through onSuccess or onFail.
        if (type == 0) { //手动登录
            LoginDialog dialog = new LoginDialog(activity);
            dialog.comeBackCallback = new LoginDialog.ComeBackCallback() {
                @Override
                public void callback(int type) {
                    if (type == 1) {
                        autoLogin(type);
                    } else if (type == 2) {
                        autoLogin(type);
                    } else if (type == 3) {
                        autoLogin(type);
                    } else if (type == 5) {
                        autoLogin(type);
                    } else if (type == 6) {
                        autoLogin(type);
                    }
                }
            };

            dialog.show();
        } else if (type == 1) {//账号登录
            showSmileDialog();
            LoginManager manager = LoginManager.getInstance();
            String lateAccount = getInstance().spHelper.sharedPreferences.getString("late_account", "");
            // Finds the last account among saved accounts by key. The stored value is used as the
            // password. No last account, or a missing one, goes through onFail, which reopens the
            // dialog.
            if (!TextUtils.isEmpty(lateAccount)) {
                // 在保存的账号中查找上次登录的账号
                Map<String, ?> all = UserManager.getInstance().accountHelper.sharedPreferences.getAll();
                User user = null;
                if (all != null) {
                    for (Map.Entry<String, ?> entry : all.entrySet()) {
                        if (entry.getKey().equals(lateAccount)) {
                            // Saved account values must be Strings, or this cast throws.
                            user = new User(entry.getKey(), (String) entry.getValue());
                            break;
                        }
                    }
                }
                if (user != null) {
                    manager.accountLogin(user.getAccount(), user.getPwd(), this);
                } else {
                    onFail("account == null");
                }
            } else {
                onFail("account == null");
            }
        } else if (type == 2) {//一键登录
            showSmileDialog();
            // One-key login reads no saved account; LoginManager reports back through this core.
            LoginManager.getInstance().oneKeyLogin(activity, this);
        } else if (type == 3) {//facebook
            showSmileDialog();
            LoginManager.getInstance().channelLogin(activity, "Facebook", this);
        } else if (type == 5) {//line
            showSmileDialog();
            LoginManager.getInstance().channelLogin(activity, "Line", this);
        } else if (type == 6) {//谷歌
            showSmileDialog();
            LoginManager.getInstance().channelLogin(activity, "Google", this);
        }
    }

    /// app切换到前台
    @Override
    public void onResume() {
        // Reopens the float ball only when logged in, the ball exists and its visible flag is set;
        // the polling below keeps that flag current.
        if (isLoggedIn && floatWindowManager.floatBall != null && floatWindowManager.floatBallVisible) {
            openFloatBallView();
        }
        // 获取悬浮球可见状态
        if (isLoggedIn) {
            PollingUtils.getInstance().startPolling(1, new Runnable() {
                @Override
                public void run() {
                    UserManager.getInstance().requestUserInfo(new ApiCallback() {
                        @Override
                        public void onSuccess(int status, ResponseDate result) {
                            if (result.getRet() == 1) {
                                FloatWindowManager.getInstance(activity).setFloatBallVisible(true);
                            } else {
                                // ret 为 10 时取消悬浮球轮询
                                if (result.getRet() == 10) {
                                    PollingUtils.getInstance().stopPolling(1);
                                }
                                FloatWindowManager.getInstance(activity).setFloatBallVisible(false);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
            });
        }
        // Online timing restarts, and the Google CORE component, when the factory can build one,
        // gets its own onResume.
        if (isLoggedIn) {
            //在线时长
            OnlineTimeUtils.getInstance().startTiming();

            SdkAbsCore google_core = (SdkAbsCore) TLComponentFactory.createComponent("Google", "CORE");
            if (google_core == null) {
                Log.d("examplestudio", "获取不了谷歌渠道的onResume方法");
            } else {
                google_core.onResume();
            }
        }

    }

    @Override
    public void onStop() {
        // stopAllPolling also ends VIP polling (id 2), which onResume does not restart. The state
        // set here is 0, unlike the -1 set on logout, switch or a failed login.
        if (isLoggedIn) {
            //停止计时
            PollingUtils.getInstance().stopAllPolling();
            LogUtils.d(OnlineTimeUtils.getInstance().tag, "stopService");
            OnlineTimeUtils.state = 0;
        }
    }

    @Override
    public void getRegion(TSdkCallback callback) {
        // Only the VIVO CORE component answers; when the factory cannot build it, the callback is
        // never called.
        SdkAbsCore vivo_core = (SdkAbsCore) TLComponentFactory.createComponent("VIVO", "CORE");
        if (vivo_core != null) {
            vivo_core.getRegion(callback);
        }
    }

    /**
     * 展示悬浮球
     */
    public void openFloatBallView() {
        if (SDKConfiguration.floatBallEnabled == 1 && isLoggedIn) {
            if (floatWindowManager != null) {
                FloatBallView floatBall = floatWindowManager.floatBall;
                // The showing flag stops the root view from being added a second time, and the
                // hide timer restarts on each show.
                if (floatBall != null && !floatBall.showing) {
                    floatBall.windowManager.addView(floatBall.rootView, floatBall.layoutParams);
                    floatBall.showing = true;
                    CountDownTimer timer = floatBall.hideTimer;
                    if (timer != null) {
                        timer.start();
                    }
                    // 按保存的位置贴靠屏幕左侧或右侧
                    int x = getInstance().spHelper.sharedPreferences.getInt("tr_float_ball_x", 0)
                            >= ScreenUtils.getScreenWidth(floatBall.context) / 2
                            ? ScreenUtils.getScreenWidth(floatBall.context) : 0;
                    // The x computed above snaps the ball to an edge. On a 1080-wide screen, a
                    // saved x of 700 (at least half of 1080) gives 1080, and a saved 300 gives 0.
                    // y defaults to half the screen height when none is saved.
                    SPHelper helper = getInstance().spHelper;
                    int defaultY = ScreenUtils.getScreenHeight(floatBall.context) / 2;
                    int y = helper.sharedPreferences.getInt("tr_float_ball_y", defaultY);
                    floatBall.updateLogoStatus(2);
                    floatBall.updateFloatBallLocation(x, y);
                }
            }
        }
    }

    public void startPay(PayInfo info) {
        // Picks the first enabled method in the order Google, OneStore, OPPO, vivo, with web as
        // the fallback. Google and OneStore need a currency and a cost; if either is missing, a
        // toast shows and the method returns without any result to the game.
        if (SDKConfiguration.googlePayEnabled) {//谷歌
            if (TextUtils.isEmpty(info.getCurrency())
                    || TextUtils.isEmpty(info.getCost())) {
                ToastUtils.showShort("please add the currency and product_name and cost in the PayInfo");
                return;
            } else {
                PayManager.getInstance().pay(activity, info, TRPayType.Google);
            }
        } else if (SDKConfiguration.oneStorePayEnabled) {//OneStore
            if (TextUtils.isEmpty(info.getCurrency())
                    || TextUtils.isEmpty(info.getCost())) {
                ToastUtils.showShort("please add the currency and product_name and cost in the PayInfo");
                return;
            } else {
                PayManager.getInstance().pay(activity, info, TRPayType.OneStore);
            }
        } else if (SDKConfiguration.oppoPayEnabled) {//OPPO联运支付
            PayManager.getInstance().pay(activity, info, TRPayType.Oppo);
        } else if (SDKConfiguration.vivoPayEnabled) {//vivo联运支付
            PayManager.getInstance().pay(activity, info, TRPayType.VIVO);
        } else {//网页支付
            PayManager.getInstance().pay(activity, info, TRPayType.Web);
        }
    }

    @Override
    public void querySkuDetails() {
        // Needs the game's callback, since SkuQueryCallback reports the SKU list through it. The
        // query always asks for paystyle 3 in USD for this product.
        if (callback == null) {
            Log.d("examplestudio", "callback can not null");
            return;
        }
        PayManager manager = PayManager.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("p_id", "" + pId);
        map.put("paystyle", "3");
        map.put("currency", "USD");
        ApiService.getInstance().postRequestArray(ApiUrl.API_GOOGLE_QUERY, map, new SkuQueryCallback(manager, callback));
    }

}
