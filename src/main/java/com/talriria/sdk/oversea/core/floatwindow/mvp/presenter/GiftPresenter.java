/*
 * Both requests send p_id, uid and the core's channel mark. The list call goes through
 * postRequestArray and maps each element of data onto GiftData with Gson, while the code call
 * reads a single code field. ret 1 with usable data reaches the view's success callbacks, and
 * anything else reaches onFail.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.common.entity.GiftData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.GiftContract;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the gift packs of a user and claims a gift's code. type is the product id (p_id) and key
 * the user's uid, as the gift dialogs pass them. ret 1 means success.
 */
public final class GiftPresenter implements GiftContract.Present {
    public final GiftContract.View view;

    public GiftPresenter(GiftContract.View view) {
        this.view = view;
    }

    @Override
    public final void getGiftList(int type, String key) {
        HashMap<String, String> params = new HashMap<>();
        // The int is sent as its decimal string, so 12 becomes "12".
        params.put("p_id", "" + type);
        params.put("uid", key);
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        ApiService.getInstance().postRequestArray(ApiUrl.API_GET_GIFT, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate response) {
                if (response.getRet() == 1) {
                    ArrayList<GiftData> giftList = new ArrayList<>();
                    // Missing or empty data still counts as success and delivers an empty list, so
                    // the view sees no gifts rather than an error.
                    if (!TextUtils.isEmpty(response.getDate())) {
                        // data must be a JSON array here, because getAsJsonArray throws for any
                        // other shape; each element is then mapped field by field onto GiftData.
                        JsonArray jsonArray = new JsonParser().parse(response.getDate()).getAsJsonArray();
                        Gson gson = new Gson();
                        for (JsonElement element : jsonArray) {
                            giftList.add(gson.fromJson(element, GiftData.class));
                        }
                    }
                    view.onGiftList(giftList);
                } else {
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                view.onFail(throwable.getMessage());
            }
        });
    }

    @Override
    public final void getGiftCode(int type, String key, final String giftId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", "" + type);
        params.put("uid", key);
        params.put("id", giftId);
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        ApiService.getInstance().postRequest(ApiUrl.API_GIFT_CODE, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate response) {
                // data is {"code": "..."}; a code is only handed on when the server gave one.
                String giftCode = "";
                // A ret other than 1, empty data, unparsable JSON or a missing code field all
                // leave giftCode empty, and each ends in onFail with the server message.
                if (response.getRet() == 1 && !TextUtils.isEmpty(response.getDate())) {
                    try {
                        giftCode = new JSONObject(response.getDate()).optString("code");
                    } catch (JSONException e) {
                        // A parse error is only printed, and the empty giftCode then sends the
                        // call to onFail.
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(giftCode)) {
                    // giftId comes from the final parameter, so the view learns which gift the
                    // code belongs to.
                    view.onGiftCode(giftId, giftCode, response.getMsg());
                } else {
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                view.onFail(throwable.getMessage());
            }
        });
    }
}
