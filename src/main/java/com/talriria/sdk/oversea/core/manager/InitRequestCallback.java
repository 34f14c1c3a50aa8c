/*
 * Processes the SDK init response. On ret 1 it fills a fresh InitData on InitManager and copies
 * its values into static SDKConfiguration switches. It then applies the log switch, refreshes the
 * float ball, shows a version TipDialog when asked, and initialises the enabled ad networks.
 * Finally it fires the notice list and exit image requests and reports success. The
 * InitResultHolder passed as the callback supplies the core's activity, callback, pid and channel
 * mark. Because the switches are static, every later reader sees the values from the most recent
 * successful init.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.talriria.sdk.oversea.core.advert.AdVertHelper;
import com.talriria.sdk.oversea.core.advert.TRAbsAdvert;
import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.channel.TLComponentFactory;
import com.talriria.sdk.oversea.core.channel.TRChannelType;
import com.talriria.sdk.oversea.core.common.entity.InitData;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.core.InitResultHolder;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.dialog.TipDialog;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.ApiWrapper;
import com.talriria.sdk.oversea.core.http.ArrayDataCallback;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.http.okhttp.OkHttpProxy;
import com.talriria.sdk.oversea.core.http.okhttp.builder.PostRequestBuilder;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import app.launchimage.BackImageCallback;
import text.StringParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the init request. Every outcome is reported to the core's TSdkCallback, if one is set:
 * code 1001 for success, 1002 for failure with a message.
 */
public final class InitRequestCallback extends ApiCallback {

    /**
     * Held as the InitCallback interface but always cast to InitResultHolder. The only constructor
     * accepts that type, and the field is final, so the casts hold for every instance built here.
     */
    public final InitManager.InitCallback callback;

    /**
     * Owner of initData. Each ret 1 response replaces its InitData with a new object, so values
     * from an earlier init never mix with new ones inside InitData.
     */
    public final InitManager initManager;

    @Override
    public final void onFailure(Throwable throwable) {
        // The stored InitCallback is cast to InitResultHolder. Any other implementation would throw
        // ClassCastException here.
        TSdkCallback tsdkCallback = ((InitResultHolder) callback).core.callback;
        if (tsdkCallback != null) {
            // The throwable's message is appended by string concatenation, so a null message
            // yields "init fail -->null".
            ResultDispatcher.dispatchResult(1002, null, "init fail -->" + throwable.getMessage(), tsdkCallback);
        }
    }

    @Override
    public final void onSuccess(int code, ResponseDate responseDate) {
        // Only ret == 1 counts as success. Any other value reports the server's msg as a 1002
        // failure.
        if (responseDate.getRet() == 1) {
            // A fresh InitData is created before parsing. A JSONException only logs. Fields read
            // before the bad point keep their values, and the rest keep InitData's defaults.
            initManager.initData = new InitData();
            try {
                JSONObject json = new JSONObject(responseDate.getDate());
                // optInt yields 0 for a missing or non-numeric key, and optString yields "" for a
                // missing key. An absent flag therefore reads as 0.
                initManager.initData.setIs_fan(json.optInt("is_fan"));
                initManager.initData.setIs_user(json.optInt("is_user"));
                initManager.initData.setIs_suspension(json.optInt("is_suspension"));
                initManager.initData.setIs_recharge(json.optInt("is_recharge"));
                initManager.initData.setIs_package(json.optInt("is_package"));
                initManager.initData.setIs_customer(json.optInt("is_customer"));
                initManager.initData.setIs_fb(json.optInt("is_fb"));
                initManager.initData.setIs_google(json.optInt("is_google"));
                initManager.initData.setIs_fanurl(json.optString("is_fanurl"));
                initManager.initData.setIs_screenshot(json.optInt("is_screenshot"));
                initManager.initData.setGame_name(json.optString("game_name"));
                initManager.initData.setV_type(json.optInt("v_type"));
                initManager.initData.setV_times(json.optString("v_times"));
                initManager.initData.setV_url(json.optString("v_url"));
                initManager.initData.setV_content(json.optString("v_content"));
                initManager.initData.setNotice_show_type(json.optInt("notice_show_type"));
                initManager.initData.setOnestorekey(json.optString("onestorekey"));
                initManager.initData.setIn_permission(json.optString("in_permission"));
                initManager.initData.setBack_img(json.optString("back_img"));
                initManager.initData.setIs_debug(json.optInt("is_debug"));
                initManager.initData.setIs_raider(json.optInt("is_raider"));
                initManager.initData.setIs_guest_login(json.optInt("is_guest_login"));
                initManager.initData.setIs_image_verif(json.optInt("is_image_verif"));
                initManager.initData.setAd_permissions(json.optString("ad_permissions"));
                try {
                    // limit_level arrives as a string. "30" becomes 30, but "" or "abc" throws.
                    // That throw is caught here, so the other fields and the rest of init still go
                    // ahead, and limit_level stays unset.
                    initManager.initData.setLimit_level(Integer.valueOf(json.optString("limit_level")));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (JSONException e) {
                // A body that is not a JSON object lands here before any setter runs, which leaves
                // the whole fresh InitData at its defaults. Init still continues below with those
                // defaults.
                e.printStackTrace();
            }
            // Continues with whatever was parsed, even when parsing stopped partway through the
            // fields.
            if (initManager.initData != null) {
                InitManager.getInstance();
                InitData initData = initManager.initData;
                // Copies the parsed values into the static SDKConfiguration fields that the rest
                // of the SDK reads.
                SDKConfiguration.facebookLoginSwitch = initData.getIs_fb();
                SDKConfiguration.googleLoginSwitch = initData.getIs_google();
                SDKConfiguration.fansSwitch = initData.getIs_fan();
                SDKConfiguration.accountSwitch = initData.getIs_user();
                // Server keys and config names differ in places: is_suspension drives
                // floatBallEnabled, is_customer serviceSwitch, is_raider strategySwitch and
                // is_recharge floatStoreVisible.
                SDKConfiguration.floatBallEnabled = initData.getIs_suspension();
                SDKConfiguration.packageSwitch = initData.getIs_package();
                SDKConfiguration.serviceSwitch = initData.getIs_customer();
                SDKConfiguration.strategySwitch = initData.getIs_raider();
                SDKConfiguration.fansUrl = initData.getIs_fanurl();
                SDKConfiguration.gameName = initData.getGame_name();
                SDKConfiguration.versionType = initData.getV_type();
                SDKConfiguration.versionUrl = initData.getV_url();
                SDKConfiguration.oneStoreKey = initData.getOnestorekey();
                initData.getV_times();
                SDKConfiguration.floatStoreVisible = initData.getIs_recharge();
                SDKConfiguration.payDialogMinLevel = initData.getLimit_level();
                SDKConfiguration.oneKeyLoginSwitch = initData.getIs_guest_login();
                SDKConfiguration.imageVerifySwitch = initData.getIs_image_verif();
                String adPermissions = initData.getAd_permissions();
                // The ad flags change only when ad_permissions is non-empty. An empty value leaves
                // the previous flags as they were. Matching is by substring, so "facebook,admob"
                // enables both networks.
                if (!TextUtils.isEmpty(adPermissions)) {
                    if (adPermissions.contains("facebook")) {
                        SDKConfiguration.facebookAdEnabled = true;
                    } else {
                        SDKConfiguration.facebookAdEnabled = false;
                    }
                    if (adPermissions.contains("admob")) {
                        SDKConfiguration.googleAdEnabled = true;
                    } else {
                        SDKConfiguration.googleAdEnabled = false;
                    }
                    if (adPermissions.contains("mintegral")) {
                        SDKConfiguration.mintegralAdEnabled = true;
                    } else {
                        SDKConfiguration.mintegralAdEnabled = false;
                    }
                }
                // Logging is on only when is_debug is exactly 1.
                if (initData.getIs_debug() == 1) {
                    SDKConfiguration.isLog = true;
                } else {
                    SDKConfiguration.isLog = false;
                }
                // "0" means keep the current v_content. Any other value, including "", replaces
                // it.
                if (!"0".equals(initData.getV_content())) {
                    SDKConfiguration.versionContent = initData.getV_content();
                }
                String inPermission = initData.getIn_permission();
                // Like the ad flags, these store flags change only for a non-empty value and match
                // by substring.
                if (!TextUtils.isEmpty(inPermission)) {
                    if (inPermission.contains("web")) {
                        SDKConfiguration.webPayEnabled = true;
                    } else {
                        SDKConfiguration.webPayEnabled = false;
                    }
                    if (inPermission.contains("google")) {
                        SDKConfiguration.googlePayEnabled = true;
                    } else {
                        SDKConfiguration.googlePayEnabled = false;
                    }
                    if (inPermission.contains("onestore")) {
                        SDKConfiguration.oneStorePayEnabled = true;
                    } else {
                        SDKConfiguration.oneStorePayEnabled = false;
                    }
                    if (inPermission.contains("oppo")) {
                        SDKConfiguration.oppoPayEnabled = true;
                    } else {
                        SDKConfiguration.oppoPayEnabled = false;
                    }
                    if (inPermission.contains("vivo")) {
                        SDKConfiguration.vivoPayEnabled = true;
                    } else {
                        SDKConfiguration.vivoPayEnabled = false;
                    }
                }
                // This is the same cast as in onFailure. From here on, the holder's core supplies
                // the activity for the dialog, the float ball and ad init, and the callback for
                // the final result.
                InitResultHolder initResultHolder = (InitResultHolder) this.callback;
                LogUtils.d("initApi  --->onSuccess");
                LogUtils.LogConfig logConfig = new LogUtils.LogConfig();
                // The log switch takes the server's setting only here. The log line above still
                // used the earlier switch.
                LogUtils.sLogSwitch = SDKConfiguration.isLog;
                LogUtils.d(logConfig.toString());
                // Called only after every switch above has been written, so whatever it reads from
                // SDKConfiguration sees the server values.
                FloatWindowManager.getInstance(initResultHolder.core.activity).floatBallNotify();
                // v_type 0 shows no dialog. 2 hides the content and blocks closing. 1 shows the
                // content and allows closing. Any other non-zero value shows the dialog in
                // TipDialog's default state.
                if (SDKConfiguration.versionType != 0) {
                    TipDialog tipDialog = new TipDialog(initResultHolder.core.activity);
                    // The dialog is shown first, and its content visibility and closeable flag are
                    // then changed on the already visible dialog. For example, v_type 2 ends with
                    // contentText GONE and closeable false.
                    tipDialog.show();
                    int versionType = SDKConfiguration.versionType;
                    if (versionType == 2) {
                        tipDialog.contentText.setVisibility(View.GONE);
                        tipDialog.closeable = false;
                    } else if (versionType == 1) {
                        tipDialog.contentText.setVisibility(View.VISIBLE);
                        tipDialog.closeable = true;
                    }
                }
                TSdkCore tsdkCore = initResultHolder.core;
                Activity activity = tsdkCore.activity;
                // For example, with Facebook and Mintegral registered under ADVERT and
                // ad_permissions "facebook", only the Facebook key is kept, and Mintegral is
                // neither listed nor initialised.
                ArrayList<String> adChannels = new ArrayList<>();
                // Keeps only those registered ADVERT components whose network the server enabled.
                // The order follows the key set's iteration order.
                Set<String> componentSet = tsdkCore.getComponents("ADVERT").keySet();
                Iterator<String> it = componentSet.iterator();
                while (it.hasNext()) {
                    String channel = it.next();
                    // A registered channel that matches none of these three names is never kept,
                    // whatever the server sends.
                    if (channel.equals(TRChannelType.Facebook.getChannle()) && SDKConfiguration.facebookAdEnabled) {
                        adChannels.add(channel);
                    }
                    if (channel.equals(TRChannelType.Google.getChannle()) && SDKConfiguration.googleAdEnabled) {
                        adChannels.add(channel);
                    }
                    if (channel.equals(TRChannelType.Mintegral.getChannle()) && SDKConfiguration.mintegralAdEnabled) {
                        adChannels.add(channel);
                    }
                }
                // The helper gets the filtered list before any network is initialised.
                tsdkCore.adVertHelper = new AdVertHelper(adChannels);
                Iterator<String> it2 = adChannels.iterator();
                while (it2.hasNext()) {
                    String channel = it2.next();
                    LogUtils.d("初始化广告渠道 ==" + channel);
                    // A null from the factory is skipped, so one missing network does not stop the
                    // others.
                    TRAbsAdvert advert = (TRAbsAdvert) TLComponentFactory.createComponent(channel, "ADVERT");
                    if (advert != null) {
                        // Each kept network is initialised with the core's activity, one after
                        // another, within this call.
                        advert.init(activity);
                    }
                }
                // The notice request reads p_id and channel_mark from the holder itself. The exit
                // image request below reads them from the holder's core instead.
                NoticeManager noticeManager = NoticeManager.getInstance();
                HashMap noticeParams = new HashMap();
                // Concatenating with "" turns pid into a String, so the String cast in the copy
                // loop holds. A null channelMark becomes the string "null" there.
                noticeParams.put("p_id", "" + initResultHolder.pid);
                noticeParams.put("channel_mark", initResultHolder.channelMark);
                ApiService.getInstance();
                String noticeUrl = ApiUrl.API_NOTICE_LIST;
                // When the response arrives, NoticeListCallback fills NoticeManager's list and
                // sets the notice type.
                NoticeListCallback noticeCallback = new NoticeListCallback(noticeManager);
                // null values are sent as "null", all values trimmed
                HashMap<String, String> params = new HashMap<>();
                // Copies the values into a String map, since the raw HashMap holds untyped
                // entries.
                for (Map.Entry entry : (Set<Map.Entry>) noticeParams.entrySet()) {
                    if (entry.getValue() == null) {
                        params.put((String) entry.getKey(), "null");
                        continue;
                    }
                    params.put((String) entry.getKey(), (String) entry.getValue());
                }
                // Updating through Map.Entry.setValue is allowed while iterating and does not
                // change the map's structure.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // No value is null here, since nulls became "null" in the loop above, so trim
                    // never meets a null. For example, " abc " is sent as "abc".
                    entry.setValue(entry.getValue().trim());
                }
                // Runs after trimming, so it sees the final values.
                ApiWrapper.prepareRequest(noticeUrl, params);
                PostRequestBuilder builder = new PostRequestBuilder(OkHttpProxy.getInstance());
                builder.url = noticeUrl;
                builder.params = params;
                // Asynchronous. The notice list response is parsed as a string and handed to
                // NoticeListCallback.
                builder.enqueue(new ArrayDataCallback(new StringParser(), noticeCallback, noticeUrl));
                HashMap exitImageParams = new HashMap();
                // Unlike the notice request, this raw map goes to ApiService.postRequest as it is,
                // without the trimming and null replacement done above.
                exitImageParams.put("p_id", "" + initResultHolder.core.pId);
                exitImageParams.put("channel_mark", initResultHolder.core.channelMark);
                ApiService.getInstance();
                // The exit image request is also sent without waiting for its result.
                ApiService.postRequest(ApiUrl.API_EXIT_IMAGE, exitImageParams, new BackImageCallback());
                TSdkCallback tsdkcallback = initResultHolder.core.callback;
                if (tsdkcallback != null) {
                    // Success is reported once the dialog and ad setup are done, without waiting
                    // for the notice or exit image responses.
                    ResultDispatcher.dispatchResult(1001, null, "init success", tsdkcallback);
                }
                // Returning here stops the null-data failure below from also firing after a
                // success has been reported.
                return;
            }
            // Reached only when initData is null after the parsing step, and reports 1002 with a
            // fixed message.
            TSdkCallback tsdkCallback = ((InitResultHolder) this.callback).core.callback;
            if (tsdkCallback != null) {
                ResultDispatcher.dispatchResult(1002, null, "init fail --> init data is null !!", tsdkCallback);
            }
        } else {
            // The server's msg is appended to the failure text. For example, ret 0 with msg "bad
            // sign" reports 1002 with "init fail -->bad sign".
            TSdkCallback tsdkCallback = ((InitResultHolder) callback).core.callback;
            if (tsdkCallback != null) {
                ResultDispatcher.dispatchResult(1002, null, "init fail -->" + responseDate.getMsg(), tsdkCallback);
            }
        }
    }

    /**
     * The callback must be an InitResultHolder, because both failure and success paths read its core.
     */
    public InitRequestCallback(InitManager initManager, InitResultHolder initCallback) {
        // Stores the holder under the InitCallback type, and every path reads it back by casting.
        this.initManager = initManager;
        this.callback = initCallback;
    }
}
