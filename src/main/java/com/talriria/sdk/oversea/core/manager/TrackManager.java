/*
 * Most public methods fan one game event out to tracking channels through TRSdkTrack. Several also
 * post to the server and send a follow-up event chosen from the reply: login asks about retention,
 * payment asks about a first purchase, and role upload asks whether the role is new. The ad
 * methods send an AllChannel event, then post an ad type code that AdUploadCallback only logs. No
 * state is kept beyond the singleton.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.channel.TRChannelType;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.track.TRSdkTrack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events to tracking channels through TRSdkTrack and reports login, pay, role and ad data to
 * the server. Methods that read loginDate need a logged-in user.
 */
public class TrackManager {
    private TrackManager() {
    }

    private static TrackManager mInstance;

    /**
     * The instance is created on the first call. The check and the return both sit inside the
     * class lock.
     */
    public static TrackManager getInstance() {
        synchronized (TrackManager.class) {
            if (mInstance == null) {
                mInstance = new TrackManager();
            }
            return mInstance;
        }
    }

    /**
     * Passes straight through to TRSdkTrack for a single channel; the ad methods below call it
     * with AllChannel.
     */
    public void eventTracking(TRChannelType channel, String eventName, Map<String, Object> eventParams) {
        TRSdkTrack.getInstance().eventTracking(channel, eventName, eventParams);
    }


    /**
     * 登录事件上报
     */
    public void trackLoginEvent(int type, final Map<String, Object> dataMap) {
        // Login types 1 to 4 map to the email, Facebook, Google and quick Appsflyer events. Any
        // other type sends none of these but still sends ad_login to all three channels.
        if (type == 1) {
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_login_email", dataMap);
        } else if (type == 2) {
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_login_facebook", dataMap);
        } else if (type == 3) {
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_login_google", dataMap);
        } else if (type == 4) {
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_login_quick", dataMap);
        }
        trackAllChannelEvent("ad_login", dataMap);

        //留存上传
        Map<String, String> params = new HashMap<>();
        // Dereferences loginDate directly. The uid is the only parameter of the retention request.
        params.put("uid", UserManager.getInstance().loginDate.getUid());
        ApiService.getInstance().postRequest(ApiUrl.API_RETAINED, params, new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseDate date) {
                if (date.getRet() == 1) {
                    LogUtils.d("留存上传成功");
                    try {
                        JSONObject json = new JSONObject(date.getDate());
                        // The retention day from the server picks the event: 2, 3, 7, 15 or 30
                        // sends the matching ad_…retention event, e.g. 7 gives ad_7retention. A
                        // missing key reads as 0, and 0 or any other value only logs.
                        int retention = json.optInt("retention");

                        if (retention == 2) {
                            trackAllChannelEvent("ad_2retention", new HashMap<String, Object>());
                        } else if (retention == 3) {
                            trackAllChannelEvent("ad_3retention", new HashMap<String, Object>());
                        } else if (retention == 7) {
                            trackAllChannelEvent("ad_7retention", new HashMap<String, Object>());
                        } else if (retention == 15) {
                            trackAllChannelEvent("ad_15retention", new HashMap<String, Object>());
                        } else if (retention == 30) {
                            trackAllChannelEvent("ad_30retention", new HashMap<String, Object>());
                        } else {
                            LogUtils.d("当天已上报或者还没到统计日期");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.d("留存上传失败");
                }
            }

            // Request failures are dropped, so no retention event is sent.
            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * 支付事件记录
     */
    public void trackPayEvent(final Map<String, Object> dataMap) {
        // Purchase events go to Facebook, Kochava, Appsflyer and Google before the server query,
        // so they are sent whatever the reply.
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_purchase", dataMap);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Kochava, "fb_mobile_purchase", dataMap);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_revenue", dataMap);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Google, "fb_mobile_purchase", dataMap);


        String uid = UserManager.getInstance().loginDate.getUid();

        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("p_id", TSdkCore.getInstance().pId + "");
        // Asks the server whether this uid has paid before for the current pId.
        ApiService.getInstance().postRequest(ApiUrl.API_IS_FIRST_PAY, params, new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseDate date) {
                if (date.getRet() == 1) {
                    try {
                        JSONObject json = new JSONObject(date.getDate());
                        // The key read is "isFirse". optInt returns 0 when it is absent, so only
                        // exactly 1 sends firstpay; every other value sends Purchased.
                        int isFirstPay = json.optInt("isFirse");

                        if (isFirstPay == 1) {//首充上传
                            trackAllChannelEvent("firstpay", dataMap);
                        } else {
                            trackAllChannelEvent("Purchased", dataMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error, a non-1 ret and a request failure all fall back to
                        // Purchased, so the purchase is still counted once in those cases.
                        trackAllChannelEvent("Purchased", dataMap);
                    }
                } else {
                    trackAllChannelEvent("Purchased", dataMap);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                trackAllChannelEvent("Purchased", dataMap);
            }
        });
    }

    /**
     * 支付失败事件记录
     */
    public void trackPayFailedEvent(final Map<String, Object> dataMap) {
        // Only Appsflyer receives the failed-payment event.
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_revenue_failed", dataMap);
    }


    /**
     * 分享事件回调
     *
     * @param type    1:分享成功，其它分享失败
     */
    public void trackShareEvent(int type, final Map<String, Object> dataMap) {
        if (type == 1) {
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_share", dataMap);
        } else {
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_fbshare_failed", dataMap);
        }

    }

    /**
     * 注册事件统计
     */
    public void trackRegisterEvent(final Map<String, Object> dataMap) {
        // Registration uses a different event name per channel: Facebook, Appsflyer and Google
        // each get their own.
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_complete_registration", dataMap);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_complete_registration", dataMap);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Google, "register", dataMap);
    }

    /**
     * 所有渠道上报
     */
    public void trackAllChannelEvent(String eventName, Map<String, Object> dataMap) {
        LogUtils.d("上报事件 -->" + eventName);
        // Sends to Facebook, Appsflyer and Google only. Kochava is not among them, unlike in
        // trackPayEvent.
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Facebook, eventName, dataMap);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, eventName, dataMap);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Google, eventName, dataMap);
    }


    /**
     * 角色信息上传
     */
    public void trackToService(RoleData data) {
        // Needs loginDate to be set. Level and server id are ints turned into strings, e.g. level
        // 12 becomes "12".
        Map<String, String> params = new HashMap<>();
        params.put("p_id", TSdkCore.getInstance().pId + "");
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        params.put("uid", UserManager.getInstance().loginDate.getUid());
        params.put("account", UserManager.getInstance().loginDate.getAccount());
        params.put("role_id", data.getRoleId());
        params.put("role_name", data.getName());
        params.put("level", data.getLevel() + "");
        params.put("server_id", data.getSid() + "");
        params.put("server_name", data.getAreaName());
        ApiService.getInstance().postRequest(ApiUrl.API_TRACK_ENTER_GAME, params, new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseDate date) {
                if (date.getRet() == 1) {
                    LogUtils.d("角色上传成功" + date.getDate());
                    try {
                        JSONObject json = new JSONObject(date.getDate());
                        int newrole = json.optInt("newrole");

                        // Only newrole 1 sends createrole. A missing key reads as 0 and sends
                        // nothing, as does a failed or non-1 reply.
                        if (newrole == 1) {
                            trackAllChannelEvent("createrole", new HashMap<String, Object>());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * 广告事件用户上传
     */
    public void trackFromAd(int type, String roleId, String serverId) {
        // Posts the ad action with its type code. The methods below use 1 for request, click and
        // button click, 2 for show, 3 for break and 4 for complete.
        LogUtils.d("上报广告事件 ==" + type);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().loginDate.getUid());
        params.put("account", UserManager.getInstance().loginDate.getAccount());
        params.put("role_id", roleId);
        params.put("type", type + "");
        params.put("s_id", serverId);
        ApiService.getInstance().postRequest(ApiUrl.API_AD_USER_INFO, params, new AdUploadCallback());
    }

    //广告加载
    public void trackAdRequest(String roleId, String serverId) {
        eventTracking(TRChannelType.AllChannel, "ad_request", new HashMap<String, Object>());
        trackFromAd(1, roleId, serverId);
    }

    //广告展示
    public void trackAdOnShow(String roleId, String serverId) {
        eventTracking(TRChannelType.AllChannel, "ad_show", new HashMap<String, Object>());
        trackFromAd(2, roleId, serverId);
    }

    //广告被用户点击
    public void trackAdOnClick(String roleId, String serverId) {
        eventTracking(TRChannelType.AllChannel, "ad_click", new HashMap<String, Object>());
        trackFromAd(1, roleId, serverId);
    }

    //广告播放中断
    public void trackAdOnbBreak(String roleId, String serverId) {
        eventTracking(TRChannelType.AllChannel, "ad_show_break", new HashMap<String, Object>());
        trackFromAd(3, roleId, serverId);
    }

    //广告播放完成
    public void trackAdOnComplete(String roleId, String serverId) {
        eventTracking(TRChannelType.AllChannel, "ad_show_end", new HashMap<String, Object>());
        trackFromAd(4, roleId, serverId);
    }

    //广告按钮点击
    public void trackAdButtonName(String roleId, String serverId, String adName) {
        // The event name appends adName, e.g. "shop" gives ad_button_click_shop. A null adName
        // appends the text "null".
        eventTracking(TRChannelType.AllChannel, "ad_button_click_" + adName, new HashMap<String, Object>());
        trackFromAd(1, roleId, serverId);
    }

}
