/*
 * Each call posts a map holding the user's uid through ApiService, treats ret 1 as success and
 * passes any other ret to onFail with the server's message. List and content replies have their
 * date string decoded with Gson, into EmailData items or into one EmailContent, while delete uses
 * only ret. The message list also sends TSdkCore's pId as p_id and uses the array variant of the
 * request.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.EmailContract;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.manager.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists, reads and deletes messages for the logged-in uid. loginDate must be set. Every
 * outcome reaches the view either as data or through onFail.
 */
public final class EmailPresenter implements EmailContract.Presenter {
    public final EmailContract.View view;

    public EmailPresenter(EmailContract.View view) {
        this.view = view;
    }

    @Override
    public final void getEmailList() {
        HashMap<String, String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("p_id", "" + TSdkCore.getInstance().pId);
        params.put("uid", loginDate.getUid());

        ApiService.getInstance().postRequestArray(ApiUrl.API_MSG_LIST, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate response) {
                if (response.getRet() == 1) {
                    ArrayList<EmailData> emailDataList = new ArrayList<>();
                    if (!TextUtils.isEmpty(response.getDate())) {
                        JsonParser jsonParser = new JsonParser();
                        // The date must hold JSON array text, because getAsJsonArray throws
                        // IllegalStateException for any other JSON type; each element is then
                        // decoded separately into an EmailData.
                        JsonArray jsonArray = jsonParser.parse(response.getDate()).getAsJsonArray();
                        Gson gson = new Gson();

                        for (JsonElement element : jsonArray) {
                            emailDataList.add(gson.fromJson(element, EmailData.class));
                        }
                    }
                    view.onEmailList(emailDataList);
                } else {
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Transport errors pass getMessage, which is null for exceptions created without a
                // message.
                view.onFail(throwable.getMessage());
            }
        });
    }

    @Override
    public final void getContent(String id) {
        HashMap<String, String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("uid", loginDate.getUid());
        params.put("id", id);

        ApiService.getInstance().postRequest(ApiUrl.API_MSG_CONTENT, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate response) {
                if (response.getRet() == 1) {
                    Gson gson = new Gson();
                    EmailContent emailContent = gson.fromJson(response.getDate(), EmailContent.class);
                    view.onContent(emailContent);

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
    public final void delete(String id) {
        HashMap<String, String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("uid", loginDate.getUid());
        params.put("id", id);

        ApiService.getInstance().postRequest(ApiUrl.API_MSG_DELETE, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate response) {
                if (response.getRet() == 1) {
                    view.onDeleteSuccess();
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
