/*
 * Central link between the Cocos game script, the Android activity and the platform SDK. Every
 * method except the constructor is declared native, so its body is supplied by native code at run
 * time rather than written in Java. The numbered GameInfoManager$ Runnables and listeners call
 * back into this class through login(), javaToTs, callbackGlobalToJs, access$002, access$100,
 * showShareSelectDialog and getInstance().appActivity. The static state here is therefore shared
 * across SDK callbacks, dialogs and script calls.
 */
package com.cocos.game;

import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.ImageView;

import com.cocos.lib.CocosActivity;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;

public class GameInfoManager {

    private static final String TAG = "GameInfoManagerLog";

    public static String mDeviceId = "";
    private static String mToken = "";
    private static String mUserId = "";
    private static String roleID = "";
    private static String mIsGuest = "";
    private static String mLoginType = "";
    public static Vibrator mVibrator;
    private static int retryAttempt = 0;
    private PowerManager.WakeLock fixpower;
    public static CocosActivity mCtx;
    /**
     * These three status flags start false, and because they are static they are shared by all
     * code using this class rather than held per instance.
     */
    private static boolean isInSDKSuccess = false;
    private static boolean isLoginSuccess = false;
    private static boolean isRealNameSuccess = false;

    /**
     * Singleton slot, null until set; the callback classes reach appActivity through
     * getInstance().
     */
    private static GameInfoManager instance = null;
    /**
     * Holds one label; GameInfoManager$5 reacts only to item index 0.
     */
    public static String[] mmSharePlatforms = {
            "分享到Facebook",
    };

    /**
     * GameInfoManager$2 and GameInfoManager$5 read this through getInstance() to pass it to the
     * SDK's userSwitch and share calls.
     */
    public CocosActivity appActivity;

    /**
     * GameInfoManager$2 calls this with true on SDK init success, just before it triggers login().
     */
    static native boolean access$002(boolean value);

    /**
     * Takes script code; GameInfoManager$2 passes EventSwitchAccount() here on logout.
     */
    static native void access$100(String jsCode);

    public native void initAppActivityTarget(final AppActivity ctx);

    public static native GameInfoManager getInstance();

    public static native void showAd(String adType);

    public static native void share();

    public static native void checkUpdate();

    public static native void getBindInfo();

    public static native void setDeviceId(String deviceId);

    public static native String getDeviceId();

    public static native void vibrator();

    public static native String getAppPackageName();

    public static native String getVersionName();

    public static native String getVersionCode();

    public static native void openPrivacyProtocol(); //隐私协议

    public static native void eventLog(String game, String log);   //上传数据，计数工具

    public static native void removeLaunchImage();

    public static native void showImgLaunch();

    public static native void showLoginView();

    public static native void saveData(String key, String value);

    public static native String getData(String key);

    public static native void init();

    public static native void initSDK();

    public static native void logout();

    public static native void onResumeAcqure();

    public static native boolean getLoginState();

    public static native void setLoginState(boolean state);

    public static native boolean getRealNameState();

    public static native void checkBindState(String bindtype);

    public static native void checkDeviceIsRealName();

    public static native void setRealNameState(boolean state);

    public static native String copyText(String str);

    public static native String getCopyText();

    public static native String getSystemLaunguage();

    public static native void loadAd();

    public static native void createRewardedAd();

    public static native void setUserId(String userId);

    public static native String getUserId();

    public static native String getToken();

    public static native String getIsGuest();

    public static native void levelUp(String roleinfo);

    public static native void enterGame(String roleinfo);

    /**
     * Two places call this: GameInfoManager$1 when it runs, and GameInfoManager$2 right after SDK
     * init success.
     */
    public static native void login();

    public static native String getLoginType();

    public static native void pay(String paycode);

    public static native void onExportJsError(String errorlog);

    public static native String getNetworkState();

    public static native void callLoginSuccess(String userInfo);

    public static native void callLoginFail(String msg);

    public static native void callSwitchAccountSuccess(String userInfo);

    public static native void callSwitchAccountFail();

    public static native void callBindAccountSuccess(String userInfo);

    public static native void callBindAccountFail();

    public static native void callRealNameSuccess();

    public static native void callRealNameFail();

    public static native void callExitGame();

    public static native boolean isDebug();

    private static native void callbackToJs(String jsCode);

    protected static Handler mUIHandler;
    private static ImageView mWelcome;

    //js和java交互的方法名
    public static native void javaToTs(String jsMethodName, String jsonStr);

    //回调Js
    public static native void callbackGlobalToJs(final String jsMethod);

    /**
     * Receives the link content built by GameInfoManager$3; GameInfoManager$5 shares content only
     * when item 0 is clicked.
     */
    public static native void showShareSelectDialog(TRShareContent shareContent);


    /**
     * No-argument constructor that does nothing, so appActivity and fixpower stay null until they
     * are assigned.
     */
    public GameInfoManager() {
    }

}
