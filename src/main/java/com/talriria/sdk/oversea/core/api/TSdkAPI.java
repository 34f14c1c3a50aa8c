package com.talriria.sdk.oversea.core.api;

import advert.AdBlockedTask;
import advert.AdShowListener;
import advert.LoginRequiredTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talriria.sdk.oversea.core.advert.AdVertHelper;
import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.channel.TLComponentFactory;
import com.talriria.sdk.oversea.core.channel.TRChannelType;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.ActivityNoticeCallback;
import com.talriria.sdk.oversea.core.core.AlbumPickCallback;
import com.talriria.sdk.oversea.core.core.CameraCaptureCallback;
import com.talriria.sdk.oversea.core.core.CoreExitCallback;
import com.talriria.sdk.oversea.core.core.DeleteAccountCallback;
import com.talriria.sdk.oversea.core.core.ImageUploadCallback;
import com.talriria.sdk.oversea.core.core.PermissionCheckTask;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.core.VerifyUserCallback;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ExitDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.manager.ClearDiskCacheTask;
import com.talriria.sdk.oversea.core.manager.FileManager;
import com.talriria.sdk.oversea.core.manager.PayManager;
import com.talriria.sdk.oversea.core.manager.RoleImageCallback;
import com.talriria.sdk.oversea.core.manager.RoleImageLoadListener;
import com.talriria.sdk.oversea.core.manager.RoleImageTarget;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.pay.TLSdkAbsPay;
import com.talriria.sdk.oversea.core.permission.PermissionManager;
import com.talriria.sdk.oversea.core.permission.PermissionWrapper;
import com.talriria.sdk.oversea.core.share.TRSdkShare;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.PhotoSourceClickListener;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The TSdkAPI class provides access to all the TSdkAPI APIs.
 */
public class TSdkAPI {

    public static TSdkAPI instance;
    public final String logTag = "tsdk";

    public TSdkAPI() {
    }

    /**
     * Get static instance of the {@link TSdkAPI} class.
     *
     * @return instance of the singleton.
     */
    public static TSdkAPI getInstance() {
        // The whole check runs under the class lock, so concurrent first calls still create only
        // one instance.
        synchronized (TSdkAPI.class) {
            if (null == instance) {
                instance = new TSdkAPI();
            }
            return instance;
        }
    }

    /**
     * Initialize the SDK.
     *
     * @param pActivity activity
     * @param sdkCallback sdkCallback
     */
    public void init(Activity pActivity, TSdkCallback sdkCallback) {
        Log.d(logTag, "研发调用初始化接口");
        TSdkCore.getInstance().init(pActivity, sdkCallback);
    }

    /**
     * Launch the login process.
     *
     * @param activity activity.
     **/
    public void login(Activity activity) {
        Log.d(logTag, "研发调用登录接口");
        TSdkCore.getInstance().userLogin(activity);
    }

    /**
     * Check whether the login exists. If exists return true, otherwise return false.
     */
    public boolean isLogin() {
        Log.d(logTag, "研发调用判断是否登录接口");
        // Reads the core's loggedIn flag only; no request is made.
        if (TSdkCore.getInstance().isLoggedIn) {
            return true;
        }
        return false;
    }

    /**
     * Submit creating role information.
     *
     * @param roleData {@link RoleData}
     */
    public void createRole(RoleData roleData) {
        Log.d(logTag, "研发调用创建角色接口");
        TSdkCore.getInstance().createRole(roleData);
    }

    /**
     * Submit enter game information.
     *
     * @param roleData {@link RoleData}
     */

    public void enterGame(RoleData roleData) {
        Log.d(logTag, "研发调用进入游戏接口");
        TSdkCore.getInstance().enterGame(roleData);
    }

    /**
     * Submit upgrade role information.
     *
     * @param roleData {@link RoleData}
     */

    public void upGradeRole(RoleData roleData) {
        Log.d(logTag, "研发调用升级角色接口");
        TSdkCore.getInstance().upGradeRole(roleData);
    }

    /**
     * switch account.
     *
     * @param activity activity
     */

    public void userSwitch(Activity activity) {
        Log.d(logTag, "研发调用切换账号接口");
        TSdkCore.getInstance().userSwitch(activity);
    }

    /**
     * logout.
     */

    public void userLogout() {
        Log.d(logTag, "研发调用退出账号接口");
        TSdkCore.getInstance().userLogout();
    }

    /**
     * Exit the game: shows the game exit dialog.
     *
     * @param activity activity
     */
    public void exitGame(Activity activity) {
        Log.d(logTag, "研发调用退出游戏接口");
        TSdkCore core = TSdkCore.getInstance();
        ExitDialog dialog = new ExitDialog(activity);
        // The listener is set before show() so the dialog's exit action already has a handler once
        // it is visible.
        dialog.exitCallback = new CoreExitCallback(core);
        dialog.show();
    }

    /**
     * Key events when exiting the game.
     *
     * @param activity
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        Log.d(logTag, "研发调用onKeyDown接口");
        TSdkCore core = TSdkCore.getInstance();
        boolean handledBySystem;
        // Only the back key is handled. Each press builds and shows a new exit dialog and returns
        // false; every other key returns true untouched.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitDialog dialog = new ExitDialog(activity);
            dialog.exitCallback = new CoreExitCallback(core);
            dialog.show();
            handledBySystem = false;
        } else {
            handledBySystem = true;
        }
        return handledBySystem;
    }

    /**
     * Share.
     *
     * @param activity activity
     * @param shareType like google or facebook
     * @param shareContent share content
     */
    public void share(Activity activity, String shareType, TRShareContent shareContent) {
        Log.d(logTag, "研发调用分享接口");
        TSdkCore core = TSdkCore.getInstance();
        TRSdkShare.getInstance().share(activity, shareType, shareContent, core.callback);
    }

    /**
     * Get the product information list supported by the current channel.
     */
    public void querySkuDetails() {
        Log.d(logTag, "研发调用查询商品接口");
        TSdkCore.getInstance().querySkuDetails();
    }

    /**
     * 支付接口
     * @param payInfo
     */
    public void pay(PayInfo payInfo) {
        // payInfo is concatenated via toString, so a null payInfo logs as "null".
        Log.d(logTag, "研发调用支付接口" + payInfo);
        TSdkCore.getInstance().pay(payInfo);
    }

    /**
     * Monitor life cycle methods in the Activity.
     */
    public void onResume() {
        Log.d(logTag, "研发调用onResume接口");
        TSdkCore.getInstance().onResume();
    }

    /**
     * Monitor life cycle methods in the Activity.
     */
    public void onStop() {
        Log.d(logTag, "研发调用onStop接口");
        TSdkCore.getInstance().onStop();
    }

    /**
     * Monitor life cycle methods in the Activity.
     */
    public void onDestory() {
        Log.d(logTag, "研发调用onDestory接口");
        TSdkCore.getInstance().onDestory();
    }


    /**
     * Monitor onActivityResult methods in the Activity.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "研发调用onActivityResult接口");
       // Results for the handlers registered in upLoadImg arrive only through this method, so the
       // game must forward its Activity result here.
       return TLCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 活动公告
     *
     * @param activity activity
     */
    public void showNoticeDialog(Activity activity) {
        Log.d(logTag, "研发调用活动接口");
        TSdkCore core = TSdkCore.getInstance();
        HashMap map = new HashMap<>();
        map.put("p_id", "" + TSdkCore.getInstance().pId);
        map.put("channel_mark", TSdkCore.getInstance().channelMark);
        ApiService.getInstance().postRequest(ApiUrl.API_ACTIVITY_NOTICE, map, new ActivityNoticeCallback(core, activity));
    }

    /**
     * Launch the advert.
     * @param activity activity
     * @param level advert level
     * @param score advert score
     * @param mName advert name
     * @param advertCallback result about advert
     */
    public void showAdvert(Activity activity, String level, String score,
                                        String mName, TRAdvertCallBack advertCallback) {
        Log.d(logTag, "研发调用启动广告接口 type-->");
        TSdkCore core = TSdkCore.getInstance();
        Runnable runnable;
        // The ad-block check comes before the login check, so a blocked device gets AdBlockedTask
        // even when logged in.
        if (TSdkCore.isAdBlocked()) {
            runnable = new AdBlockedTask();
        } else {
            if (core.isLoggedIn) {
                // Both tracking calls run before the helper null check, so a request is tracked
                // even if no ad can be shown.
                TrackManager.getInstance().trackAdRequest(score, level);
                TrackManager.getInstance().trackAdButtonName(score, level, mName);
                AdVertHelper adVertHelper = core.adVertHelper;
                // With no helper, nothing is shown and advertCallback is never called.
                if (adVertHelper != null) {
                    adVertHelper.showAd(activity, 1, new AdShowListener(core, advertCallback, score, level));
                }
                // Returns early so no runnable is posted to the UI thread on this path.
                return;
            }
            // Not logged in: LoginRequiredTask is posted to the UI thread instead of loading an
            // ad.
            runnable = new LoginRequiredTask();
        }
        activity.runOnUiThread(runnable);
    }

    /**
     * 上报数据
     *
     * @param pEvent event name
     * @param pParam param
     */
    public void eventTracking(String pEvent, Map<String, Object> pParam){
        Log.d(logTag, "研发调用上报数据接口"+pEvent);
        // make sure the core singleton exists
        TSdkCore.getInstance();
        TrackManager.getInstance().eventTracking(TRChannelType.AllChannel, pEvent, pParam);
    }

    /**
     * 刷新头像
     *
     */
    public void refreshRoleImg(Activity activity){
        Log.d(logTag, "研发调用刷新头像接口");
        // make sure the core singleton exists
        TSdkCore.getInstance();
        // Lazily creates the shared FileManager at most once under its class lock.
        synchronized (FileManager.class) {
            if (FileManager.instance == null) {
                FileManager.instance = new FileManager();
            }
        }
        // Glide's clearMemory must run on the main thread, so this method must be called from the
        // UI thread. It runs before the thread starts so a cached old avatar is not reused.
        Glide.get(activity).clearMemory();
        new Thread(new ClearDiskCacheTask(activity)).start();
    }

    /**
     * 获取角色图片
     * @param activity activity
     * @param sId game zone id
     * @param roleId role id
     * @param fileCallback file callback listener
     */
    public void getRoleImg(Activity activity, int sId, String roleId, TSdkFileCallback fileCallback){
        Log.d(logTag, "研发调用获取角色图片接口");
        TSdkCore core = TSdkCore.getInstance();
        synchronized (FileManager.class) {
            if (FileManager.instance == null) {
                FileManager.instance = new FileManager();
            }
        }
        int productId = core.pId;
        // Example: productId 12, sId 3, roleId "abc" gives API_BASE_URL +
        // "/upload/images/12/3/12_3_abc.jpg". A null roleId becomes "null" in the file name.
        String url = ApiUrl.API_BASE_URL + "/upload/images/" + productId + "/" + sId + "/" + productId + "_" + sId + "_" + roleId + ".jpg";
        LogUtils.d("role url->" + url);
        // Glide.with throws for an activity that is already destroyed. A new upload keeps the URL,
        // so the image is fetched anew, not taken from Glide's caches.
        Glide.with(activity).asBitmap().load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RoleImageLoadListener(fileCallback)).into(new RoleImageTarget(fileCallback));
    }

    /**
     * 检查权限
     * @param activity
     * @param callback
     * @param wrappers
     */
    public void checkSelfPermissions(Activity activity, TSdkCallback callback, PermissionWrapper... wrappers) {
        Log.d(logTag, "研发调用检查权限接口");
        TSdkCore core = TSdkCore.getInstance();
        PermissionCheckTask checkTask = new PermissionCheckTask(core, callback, wrappers, activity);
        // The check is posted to the core handler, so callback runs after this method returns,
        // never inside it.
        core.mainHandler.post(checkTask);
    }

    /**
     * 添加权限
     * @param wrappers
     */
    public void addGameInitPermission(PermissionWrapper... wrappers) {
        Log.d(logTag, "研发调用添加权限接口");
        // make sure the core singleton exists
        TSdkCore.getInstance();
        // Calling with no arguments adds an empty list; passing a null array throws from
        // Arrays.asList.
        PermissionManager.getInstance().addPermissionWarppers(Arrays.asList(wrappers));
    }

    /**
     * 权限运行时授权结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(logTag, "研发调用权限运行时授权结果接口");
        // make sure the core singleton exists
        TSdkCore.getInstance();
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 验证角色
     * @param sdkCallback
     */
    public void verifyUserStatus(TSdkCallback sdkCallback) {
        Log.d(logTag, "研发调用新旧角色接口");
        // When not logged in, only a toast is shown and sdkCallback is never called.
        if (!TSdkCore.getInstance().isLoggedIn) {
            ToastUtils.showShort("please login first");
        } else {
            UserManager manager = UserManager.getInstance();
            VerifyUserCallback verifyCallback = new VerifyUserCallback(sdkCallback);
            HashMap map = new HashMap<>();
            map.put("pid", "" + TSdkCore.getInstance().pId);
            map.put("uid", manager.loginDate.getUid());
            // Uses postRequestText, unlike the other requests here, which use postRequest.
            ApiService.getInstance().postRequestText(ApiUrl.API_VERIFY_USER, map, verifyCallback);
        }
    }

    /**
     * 获取用户所在区域
     * @param sdkCallback
     */
    public void getRegion(TSdkCallback sdkCallback) {
        Log.d(logTag, "研发调用获取区域接口");
        TSdkCore.getInstance().getRegion(sdkCallback);
    }

    /**
     * 谷歌的支付地区
     * @param callback
     */
    public void getArea(TSdkCallback callback){
        Log.d(logTag, "研发调用谷歌的支付地区接口");
        // make sure the singletons exist
        TSdkCore.getInstance();
        PayManager.getInstance();
        LogUtils.d("PayManager getArea");
        // A new Google pay component is created on every call. If none is returned, callback is
        // never called.
        TLSdkAbsPay pay = (TLSdkAbsPay) TLComponentFactory.createComponent("Google", "PAY");
        if (pay != null) {
            pay.getArea(callback);
        }
    }

    public void getHeadBitmap(Activity activity, int sId, String roleId, TSdkFileCallback fileCallback){
        Log.d(logTag, "研发调用下载头像接口");
        TSdkCore core = TSdkCore.getInstance();
        FileManager fileManager;
        synchronized (FileManager.class) {
            if (FileManager.instance == null) {
                FileManager.instance = new FileManager();
            }
            fileManager = FileManager.instance;
        }
        int productId = core.pId;
        // Requires a prior login, since loginDate is dereferenced without checking loggedIn.
        LoginDate loginDate = UserManager.getInstance().loginDate;
        HashMap map = new HashMap<>();
        map.put("uid", loginDate.getUid());
        map.put("role_id", roleId);
        map.put("p_id", "" + productId);
        map.put("s_id", "" + sId);
        map.put("type", "0");
        // Stored on the shared FileManager, so a later call replaces the callback held there.
        fileManager.fileCallback = fileCallback;
        ApiService.getInstance().postRequest(ApiUrl.API_DOWNLOAD_IMG, map, new RoleImageCallback(activity, fileCallback));
    }

    /**
     * 上传图片
     * @param activity
     * @param sId
     * @param roleId
     * @param fileCallback
     */
    public void upLoadImg(Activity activity, int sId, String roleId, TSdkFileCallback fileCallback){
        Log.d(logTag, "研发调用上传头像接口");
        TSdkCore core = TSdkCore.getInstance();
        // Used only as the permission request code. The handlers below use the fixed codes 1001 to
        // 1003.
        int requestCode = RequestCodeOffset.UpLoadImg.toRequestCode();
        // Handlers are registered before the picker dialog opens, so results forwarded through
        // onActivityResult find them.
        TLCallbackManager.getInstance().registerCallbackImpl(1001, new AlbumPickCallback(core, activity));
        TLCallbackManager.getInstance().registerCallbackImpl(1002, new CameraCaptureCallback(core, activity));
        TLCallbackManager.getInstance().registerCallbackImpl(1003, new ImageUploadCallback(core, activity, sId, roleId, fileCallback));
        // The request does not block, and the picker dialog opens whatever the user answers.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                    requestCode);
        }
        // The dialog and its strings use the activity held by the core, not the one passed in, so
        // init must have run first.
        Activity coreActivity = core.activity;
        CharSequence[] items = {ResourcesUtils.getString("tling_sdk_album", coreActivity),
                ResourcesUtils.getString("tling_sdk_camera", coreActivity)};
        AlertDialog.Builder builder = new AlertDialog.Builder(coreActivity);
        builder.setTitle(ResourcesUtils.getString("tling_sdk_add_pic", coreActivity));
        builder.setItems(items, new PhotoSourceClickListener(coreActivity)).create();
        builder.show();
    }

    /**
     * 删除角色
     * @param sId
     * @param roleId
     */
    public void deleteAccount(String sId, String roleId){
        Log.d(logTag, "研发调用删除角色接口");
        TSdkCore core = TSdkCore.getInstance();
        HashMap map = new HashMap<>();
        // sId is sent as "uid" and roleId as "account". The other two values come from
        // SDKConstants.
        map.put("p_id", "" + TSdkCore.getInstance().pId);
        map.put("uid", sId);
        map.put("account", roleId);
        map.put("third_account", SDKConstants.CHANNEL_UID);
        map.put("type", SDKConstants.LOGIN_TYPE);
        ApiService.getInstance().postRequest(ApiUrl.API_DELETE_ACCOUNT, map, new DeleteAccountCallback(core));
    }

}
