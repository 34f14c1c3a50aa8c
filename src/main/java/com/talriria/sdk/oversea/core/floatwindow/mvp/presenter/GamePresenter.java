/*
 * Fetches the list of strategy entries, sending TSdkCore's pId as p_id and its channelMark as
 * channel_mark through the array request. On ret 1 the date string is decoded element by element
 * into StrategyData and passed to onSuccess; any other ret, or a transport error, goes to onFail
 * with its message.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.common.entity.StrategyData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.GameContract;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class GamePresenter implements GameContract.Present {
    public final GameContract.View view;


    public GamePresenter(GameContract.View view) {
        this.view = view;
    }

    @Override
    public final void getList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", "" + TSdkCore.getInstance().pId);
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        ApiService.getInstance().postRequestArray(ApiUrl.API_GAME_LIST, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate response) {
                if (response.getRet() == 1) {
                    ArrayList<StrategyData> strategyList = new ArrayList<>();
                    // The raw date is logged before parsing, so a malformed reply still appears in
                    // the log.
                    LogUtils.d("列表 --》" + response.getDate());
                    // A null or empty date still counts as success and produces an empty list.
                    if (!TextUtils.isEmpty(response.getDate())) {
                        JsonParser jsonParser = new JsonParser();
                        JsonArray jsonArray = jsonParser.parse(response.getDate()).getAsJsonArray();
                        Gson gson = new Gson();

                        for (JsonElement element : jsonArray) {
                            strategyList.add(gson.fromJson(element, StrategyData.class));
                        }
                    }
                    view.onSuccess(strategyList);
                } else {
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The message given to onFail here may be null when the exception was created
                // without one.
                view.onFail(throwable.getMessage());
            }
        });
    }
}
