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

    public final InitManager.InitCallback callback;

    public final InitManager initManager;

    @Override
    public final void onFailure(Throwable throwable) {
        // The stored InitCallback is cast to InitResultHolder. Any other implementation would throw
        // ClassCastException here.
        InitManager.InitCallback initCallback = this.callback;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("init fail -->");
        stringBuilder.append(throwable.getMessage());
        TSdkCallback tsdkCallback = ((InitResultHolder) initCallback).core.callback;
        if (tsdkCallback != null) {
            ResultDispatcher.dispatchResult(1002, null, stringBuilder.toString(), tsdkCallback);
        }
    }

    @Override
    public final void onSuccess(int code, ResponseDate responseDate) {
        // Only ret == 1 counts as success. Any other value reports the server's msg as a 1002
        // failure.
        if (responseDate.getRet() == 1) {
            String date = responseDate.getDate();
            InitManager initManager = this.initManager;
            // A fresh InitData is created before parsing. A JSONException only logs. Fields read
            // before the bad point keep their values, and the rest keep InitData's defaults.
            initManager.initData = new InitData();
            try {
                JSONObject jSONObject = new JSONObject(date);
                // optInt yields 0 for a missing or non-numeric key, and optString yields "" for a
                // missing key. An absent flag therefore reads as 0.
                initManager.initData.setIs_fan(jSONObject.optInt("is_fan"));
                initManager.initData.setIs_user(jSONObject.optInt("is_user"));
                initManager.initData.setIs_suspension(jSONObject.optInt("is_suspension"));
                initManager.initData.setIs_recharge(jSONObject.optInt("is_recharge"));
                initManager.initData.setIs_package(jSONObject.optInt("is_package"));
                initManager.initData.setIs_customer(jSONObject.optInt("is_customer"));
                initManager.initData.setIs_fb(jSONObject.optInt("is_fb"));
                initManager.initData.setIs_google(jSONObject.optInt("is_google"));
                initManager.initData.setIs_fanurl(jSONObject.optString("is_fanurl"));
                initManager.initData.setIs_screenshot(jSONObject.optInt("is_screenshot"));
                initManager.initData.setGame_name(jSONObject.optString("game_name"));
                initManager.initData.setV_type(jSONObject.optInt("v_type"));
                initManager.initData.setV_times(jSONObject.optString("v_times"));
                initManager.initData.setV_url(jSONObject.optString("v_url"));
                initManager.initData.setV_content(jSONObject.optString("v_content"));
                initManager.initData.setNotice_show_type(jSONObject.optInt("notice_show_type"));
                initManager.initData.setOnestorekey(jSONObject.optString("onestorekey"));
                initManager.initData.setIn_permission(jSONObject.optString("in_permission"));
                initManager.initData.setBack_img(jSONObject.optString("back_img"));
                initManager.initData.setIs_debug(jSONObject.optInt("is_debug"));
                initManager.initData.setIs_raider(jSONObject.optInt("is_raider"));
                initManager.initData.setIs_guest_login(jSONObject.optInt("is_guest_login"));
                initManager.initData.setIs_image_verif(jSONObject.optInt("is_image_verif"));
                initManager.initData.setAd_permissions(jSONObject.optString("ad_permissions"));
                try {
                    // limit_level arrives as a string. "30" becomes 30, but "" or "abc" throws.
                    // That throw is caught here, so the other fields and the rest of init still go
                    // ahead, and limit_level stays unset.
                    initManager.initData.setLimit_level(Integer.valueOf(jSONObject.optString("limit_level")));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (JSONException jSONException) {
                jSONException.printStackTrace();
            }
            if (initManager.initData != null) {
                InitManager.getInstance();
                InitData initData = initManager.initData;
                // Copies the parsed values into the static SDKConfiguration fields that the rest
                // of the SDK reads.
                SDKConfiguration.facebookLoginSwitch = initData.getIs_fb();
                SDKConfiguration.googleLoginSwitch = initData.getIs_google();
                SDKConfiguration.fansSwitch = initData.getIs_fan();
                SDKConfiguration.accountSwitch = initData.getIs_user();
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
                String ad_permissions = initData.getAd_permissions();
                // The ad flags change only when ad_permissions is non-empty. An empty value leaves
                // the previous flags as they were. Matching is by substring, so "facebook,admob"
                // enables both networks.
                if (!TextUtils.isEmpty(ad_permissions)) {
                    if (ad_permissions.contains("facebook")) {
                        SDKConfiguration.facebookAdEnabled = true;
                    } else {
                        SDKConfiguration.facebookAdEnabled = false;
                    }
                    if (ad_permissions.contains("admob")) {
                        SDKConfiguration.googleAdEnabled = true;
                    } else {
                        SDKConfiguration.googleAdEnabled = false;
                    }
                    if (ad_permissions.contains("mintegral")) {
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
                String in_permission = initData.getIn_permission();
                // Like the ad flags, these store flags change only for a non-empty value and match
                // by substring.
                if (!TextUtils.isEmpty(in_permission)) {
                    if (in_permission.contains("web")) {
                        SDKConfiguration.webPayEnabled = true;
                    } else {
                        SDKConfiguration.webPayEnabled = false;
                    }
                    if (in_permission.contains("google")) {
                        SDKConfiguration.googlePayEnabled = true;
                    } else {
                        SDKConfiguration.googlePayEnabled = false;
                    }
                    if (in_permission.contains("onestore")) {
                        SDKConfiguration.oneStorePayEnabled = true;
                    } else {
                        SDKConfiguration.oneStorePayEnabled = false;
                    }
                    if (in_permission.contains("oppo")) {
                        SDKConfiguration.oppoPayEnabled = true;
                    } else {
                        SDKConfiguration.oppoPayEnabled = false;
                    }
                    if (in_permission.contains("vivo")) {
                        SDKConfiguration.vivoPayEnabled = true;
                    } else {
                        SDKConfiguration.vivoPayEnabled = false;
                    }
                }
                InitResultHolder initResultHolder = (InitResultHolder) this.callback;
                LogUtils.d("initApi  --->onSuccess");
                LogUtils.LogConfig logBuilder = new LogUtils.LogConfig();
                // The log switch takes the server's setting only here. The log line above still
                // used the earlier switch.
                LogUtils.sLogSwitch = SDKConfiguration.isLog;
                LogUtils.d(logBuilder.toString());
                FloatWindowManager.getInstance(initResultHolder.core.activity).floatBallNotify();
                // v_type 0 shows no dialog. 2 hides the content and blocks closing. 1 shows the
                // content and allows closing. Any other non-zero value shows the dialog in
                // TipDialog's default state.
                if (SDKConfiguration.versionType != 0) {
                    TSdkCore tSdkCore = initResultHolder.core;
                    TipDialog tipDialog = new TipDialog(tSdkCore.activity);
                    tipDialog.show();
                    int v_type = SDKConfiguration.versionType;
                    if (v_type == 2) {
                        tipDialog.contentText.setVisibility(View.GONE);
                        tipDialog.closeable = false;
                    } else if (v_type == 1) {
                        tipDialog.contentText.setVisibility(View.VISIBLE);
                        tipDialog.closeable = true;
                    }
                }
                TSdkCore tsdkCore = initResultHolder.core;
                Activity activity = tsdkCore.activity;
                ArrayList<String> arrayList = new ArrayList<>();
                // Keeps only those registered ADVERT components whose network the server enabled.
                // The order follows the key set's iteration order.
                Set<String> componentSet = (Set<String>) tsdkCore.getComponents("ADVERT").keySet();
                Iterator<String> it = componentSet.iterator();
                while (it.hasNext()) {
                    String str = it.next();
                    if (str.equals(TRChannelType.Facebook.getChannle()) && SDKConfiguration.facebookAdEnabled) {
                        arrayList.add(str);
                    }
                    if (str.equals(TRChannelType.Google.getChannle()) && SDKConfiguration.googleAdEnabled) {
                        arrayList.add(str);
                    }
                    if (str.equals(TRChannelType.Mintegral.getChannle()) && SDKConfiguration.mintegralAdEnabled) {
                        arrayList.add(str);
                    }
                }
                // The helper gets the filtered list before any network is initialised.
                tsdkCore.adVertHelper = new AdVertHelper(arrayList);
                Iterator<String> it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    String str2 = it2.next();
                    LogUtils.d("初始化广告渠道 ==" + str2);
                    // A null from the factory is skipped, so one missing network does not stop the
                    // others.
                    TRAbsAdvert tRAbsAdvert = (TRAbsAdvert) TLComponentFactory.createComponent(str2, "ADVERT");
                    if (tRAbsAdvert != null) {
                        tRAbsAdvert.init(activity);
                    }
                }
                NoticeManager instance2 = NoticeManager.getInstance();
                String str3 = "" + initResultHolder.pid;
                String str4 = initResultHolder.channelMark;
                HashMap hashMap = new HashMap();
                hashMap.put("p_id", str3);
                hashMap.put("channel_mark", str4);
                ApiService.getInstance();
                String noticeUrl = ApiUrl.API_NOTICE_LIST;
                NoticeListCallback noticeCallback = new NoticeListCallback(instance2);
                // null values are sent as "null", all values trimmed
                HashMap<String, String> params = new HashMap<>();
                // Copies the values into a String map, since the raw HashMap holds untyped
                // entries.
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    if (entry.getValue() == null) {
                        params.put((String) entry.getKey(), "null");
                        continue;
                    }
                    params.put((String) entry.getKey(), (String) entry.getValue());
                }
                // Updating through Map.Entry.setValue is allowed while iterating and does not
                // change the map's structure.
                for (Map.Entry<String, String> entry : params.entrySet()) {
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
                TSdkCore tsdkCore2 = initResultHolder.core;
                HashMap hashMap2 = new HashMap();
                hashMap2.put("p_id", "" + tsdkCore2.pId);
                hashMap2.put("channel_mark", tsdkCore2.channelMark);
                ApiService.getInstance();
                // The exit image request is also sent without waiting for its result.
                ApiService.postRequest(ApiUrl.API_EXIT_IMAGE, hashMap2, new BackImageCallback());
                TSdkCallback tsdkcallback = initResultHolder.core.callback;
                if (tsdkcallback != null) {
                    // Success is reported once the dialog and ad setup are done, without waiting
                    // for the notice or exit image responses.
                    ResultDispatcher.dispatchResult(1001, null, "init success", tsdkcallback);
                }
                return;
            }
            TSdkCallback tsdkCallback = ((InitResultHolder) this.callback).core.callback;
            if (tsdkCallback != null) {
                ResultDispatcher.dispatchResult(1002, null, "init fail --> init data is null !!", tsdkCallback);
            }
        } else {
            InitManager.InitCallback initCallback = this.callback;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("init fail -->");
            stringBuilder.append(responseDate.getMsg());
            TSdkCallback tsdkCallback = ((InitResultHolder) initCallback).core.callback;
            if (tsdkCallback != null) {
                ResultDispatcher.dispatchResult(1002, null, stringBuilder.toString(), tsdkCallback);
            }
        }
    }

    /**
     * The callback must be an InitResultHolder, because both failure and success paths read its core.
     */
    public InitRequestCallback(InitManager initManager2, InitResultHolder initCallback) {
        this.initManager = initManager2;
        this.callback = initCallback;
    }
}
