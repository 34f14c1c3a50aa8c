/*
 * Polls the server for a VIP recharge prompt and shows it at most once per day for each uid. run
 * posts the product, user, role and server ids to the VIP dialog endpoint. On ret 1, the answer's
 * "data" string is decoded into VipData, and its background image is loaded with Glide into a
 * VipBgTarget, which opens the dialog; today's date is then stored for the uid. Polling under id
 * 2, started by TSdkCore.enterGame, stops once the prompt was already shown today or the server
 * answers -2.
 */
package com.talriria.sdk.oversea.core.core;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.VipData;
import com.talriria.sdk.oversea.core.floatwindow.utils.SPHelper;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.EncodeUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.PollingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class VipDialogRequest implements Runnable {

    public final TSdkCore core;
    public final RoleData roleData;

    public VipDialogRequest(TSdkCore core, RoleData role) {
        this.core = core;
        this.roleData = role;
    }

    @Override
    public void run() {
        LogUtils.d("Vip充值框回调成功");
        UserManager manager = UserManager.getInstance();
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onSuccess(int status, ResponseDate result) {
                String message;
                if (result.getRet() == 1) {
                    LogUtils.d("res -->" + result.getDate());
                    LogUtils.d("isVipDialogShow -->" + core.isVipDialogShowing);
                    // A dialog already on screen ends this tick without stopping the polling, so
                    // the check repeats on the next tick.
                    if (core.isVipDialogShowing) {
                        LogUtils.d("Vip充值框显示中");
                        return;
                    }
                    // The "vipDate" preferences map each uid to the last day, as yyyyMMdd text, on
                    // which the prompt was shown.
                    SPHelper spHelper = new SPHelper("vipDate");
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String curreyDate = format.format(new Date());
                    LogUtils.d("curreyDate ==" + curreyDate);
                    String UID = UserManager.getInstance().loginDate.getUid();
                    LogUtils.d("UID 是否为空 ===" + TextUtils.isEmpty(UID));
                    // The prompt shows when the uid has no stored day or when today's yyyyMMdd
                    // number is larger than the stored one. Since these digits grow with the
                    // calendar, any later day passes and the same day fails.
                    if (!spHelper.sharedPreferences.contains(UID) ||
                            Integer.valueOf(curreyDate) > Integer.valueOf(spHelper.sharedPreferences.getString(UID, null))) {
                        // 展示弹窗内容, 解析内容
                        String data = null;
                        // A response without a readable "data" field returns early with polling
                        // still running, so the next tick tries again.
                        try {
                            data = new JSONObject(result.getDate()).getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        data = data.toString();
                        LogUtils.d("data ==" + data);
                        // 解码
                        byte[] decodedBytes = EncodeUtils.decode(data);
                        // The decoded bytes become text in the platform's default charset before
                        // Gson reads them as VipData.
                        String vipJson = new String(decodedBytes);
                        LogUtils.d("解密后的data ==" + vipJson);
                        // 转模型
                        VipData vipData = new Gson().fromJson(vipJson, VipData.class);
                        String service1 = vipData.getService1();
                        String service2 = vipData.getService2();
                        LogUtils.d("vipData == " + vipData);
                        int pay_on_vip = vipData.getStatus();
                        String contact_type = vipData.getContact_type();
                        // contact_type holds comma-separated entries, each becoming one contact,
                        // so "a,b" gives two and an empty string gives one empty entry.
                        String[] contact_array = contact_type.split(",");
                        ArrayList<String> contactList = new ArrayList<>();
                        for (int i = 0; i < contact_array.length; i++) {
                            contactList.add(contact_array[i]);
                        }
                        // bg_image is appended to the API base URL, so it is treated as a path
                        // under that base.
                        String vipImageUrl = ApiUrl.API_BASE_URL + vipData.getBg_image();

                        Glide.with(core.activity)
                                .asBitmap()
                                .load(vipImageUrl)
                                .into(new VipBgTarget(this, vipData, service1, service2, pay_on_vip, contactList));
                        // The day is saved as soon as the image load starts, so a failed load
                        // still counts as today's showing. Returning here keeps polling alive, and
                        // the next tick finds today stored and stops it.
                        spHelper.saveString(UID, curreyDate);
                        return;
                    }
                    // Reached only when today is already stored for this uid.
                    message = "uid为空或者今天已展示过";
                } else if (result.getRet() == -2) {
                    message = "不再提示弹窗";
                } else {
                    LogUtils.d("错误码 ：" + result.getRet());
                    return;
                }
                LogUtils.d(message);
                // Id 2 matches the id that TSdkCore.enterGame used to start this polling.
                PollingUtils.getInstance().stopPolling(2);
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request only logs, and polling keeps going.
                LogUtils.d("Vip充值框回调失败");
                t.printStackTrace();
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put("p_id", "" + TSdkCore.getInstance().pId);
        map.put("uid", manager.loginDate.getUid());
        map.put("role_id", roleData.getRoleId());
        map.put("s_id", "" + roleData.getSid());
        // sdk_version is a fixed string sent with every request.
        map.put("sdk_version", "2.1.4");
        ApiService.getInstance().postRequestText(ApiUrl.API_VIP_DIALOG, map, apiCallback);
    }
}
