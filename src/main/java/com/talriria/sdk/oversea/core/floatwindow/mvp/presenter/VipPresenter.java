/*
 * Serves the VIP dialog for the current role: asking for the popup state, submitting the player's
 * contact details, and fetching the VIP information. Each request goes through
 * ApiService.postRequestText, with p_id from TSdkCore, uid from UserManager's loginDate, and
 * role_id and s_id from the RoleData passed in. A reply with ret 1 counts as success. Any other
 * ret passes the response's date field, not its message, to view.onFail, and a transport error
 * passes the throwable's message.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.VipData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.VipContract;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.EncodeUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VipPresenter implements VipContract.Presenter {

    public final VipContract.View view;

    public VipPresenter(VipContract.View view) {
        this.view = view;
    }

    @Override
    public void getPopupState(RoleData rd) {
        final String url = ApiUrl.API_VIP_DIALOG_STATE;
        Map<String,String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("p_id",TSdkCore.getInstance().pId+"");
        params.put("uid",loginDate.getUid());
        params.put("role_id",rd.getRoleId());
        params.put("s_id",rd.getSid()+"");
        ApiService.getInstance().postRequestText(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                // Only the outcome reaches the view: ret 1 calls onSuccess with no data from the
                // reply.
                if(response.getRet()== 1){
                    view.onSuccess();
                }else{
                    view.onFail(response.getDate());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onFail(e.getMessage());
            }
        });
    }

    @Override
    public void onSubmit(RoleData rd, String com_num, String email, String phoneCode,String comType,String phoneNum,String birthday) {
        final String url = ApiUrl.API_UPLOAD_VIP_INFO;
        Map<String,String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("p_id",TSdkCore.getInstance().pId+"");
        params.put("uid",loginDate.getUid());
        params.put("role_id",rd.getRoleId());
        params.put("s_id",rd.getSid()+"");
        params.put("email",email);
        // com_num is sent as tel, while phoneNum goes to communication_num and phoneCode to
        // area_num.
        params.put("tel",com_num);
        params.put("area_num",phoneCode);
        // toLowerCase uses the default locale and throws NullPointerException when comType is
        // null, so callers must pass a type.
        params.put("communication_type",comType.toLowerCase());
        params.put("communication_num",phoneNum);
        params.put("birthday",birthday);
        ApiService.getInstance().postRequestText(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                if(response.getRet()== 1){
                    view.onSuccess();
                }else{
                    view.onFail(response.getDate());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onFail(e.getMessage());
            }
        });
    }

    @Override
    public void getVipInfo(RoleData rd) {
        final String url = ApiUrl.API_VIP_DIALOG;
        Map<String,String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("p_id",TSdkCore.getInstance().pId+"");
        params.put("uid",loginDate.getUid());
        params.put("role_id",rd.getRoleId());
        params.put("s_id",rd.getSid()+"");
        params.put("sdk_version", "2.1.4");
        ApiService.getInstance().postRequestText(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                if(response.getRet()== 1){
                    String data = null;
                    try {
                        // The date must be a JSON object with a string "data" field. A parse error
                        // or a missing field sends the exception message to onFail and returns
                        // before any decoding.
                        JSONObject json = new JSONObject(response.getDate());
                        data = json.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.onFail(e.getMessage());
                        return;
                    }
                    Log.d("vip","data =="+data);
                    // The "data" string is decoded by EncodeUtils into bytes, turned into text
                    // with the platform default charset (UTF-8 on Android), and mapped by Gson to
                    // VipData for the view.
                    byte[] decodedBytes = EncodeUtils.decode(data);
                    String decodedJson = new String(decodedBytes);
                    LogUtils.d("解密后的data =="+decodedJson);
                    Gson gson = new Gson();
                    VipData vipData = gson.fromJson(decodedJson, VipData.class);
                    view.getInfo(vipData);
                }else{
                    view.onFail(response.getDate());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onFail(e.getMessage());
            }
        });
    }
}
