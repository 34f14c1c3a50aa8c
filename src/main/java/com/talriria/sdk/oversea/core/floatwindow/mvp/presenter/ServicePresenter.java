/*
 * Handles customer-service tickets for the logged-in user: submitting a question with three file
 * arguments, listing the user's tickets, loading one ticket, replying, ending a ticket and rating
 * it. Every method reads uid from UserManager's loginDate, and p_id and channel_mark from
 * TSdkCore. A login must therefore have stored loginDate before any call, or the getUid read
 * throws NullPointerException. A reply with ret 1 goes to the matching view success method. Any
 * other reply passes the server message, and a transport error passes the throwable's message, to
 * onFail, or to onReplyFail for replies.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.common.entity.QuestionData;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.ServiceData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.ServiceContract;
import com.talriria.sdk.oversea.core.floatwindow.utils.DeviceIdUtil;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ServicePresenter implements ServiceContract.Presenter {

    public final ServiceContract.View view;

    /**
     * The activity is held so that submitQue can build a DeviceIdUtil for the device key.
     */
    public final Activity activity;

    public ServicePresenter(Activity activity, ServiceContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void submitQue(String q_id, String tag, String title, String titleType, String roleName, String serverName, String description, File file_one, File file_two, File file_three) {
        final String url = ApiUrl.API_QUESTION_UPLOAD;
        Map<String,String> params = new HashMap<>();
        // Besides loginDate, a submission needs UserManager's roleData for role_id and server_id,
        // while the role and server names come from the caller, so the ids and the names come from
        // different sources.
        LoginDate loginDate = UserManager.getInstance().loginDate;
        RoleData rd = UserManager.getInstance().roleData;
        DeviceIdUtil did = new DeviceIdUtil(activity);
        params.put("p_id", TSdkCore.getInstance().pId + "");
        params.put("uid",loginDate.getUid());
        params.put("account",loginDate.getAccount());
        // question_time and add_time each call currentTimeMillis separately, so the two
        // millisecond stamps can differ slightly.
        params.put("question_time",System.currentTimeMillis()+"");
        params.put("imei_num",did.getKeyId());
        params.put("title",title);
        params.put("title_type",titleType);
        params.put("role_id",rd.getRoleId());
        params.put("role_name",roleName);
        params.put("server_id",rd.getSid()+"");
        params.put("server_name",serverName);
        params.put("description",description);
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        params.put("add_time",System.currentTimeMillis()+"");

        // Unlike the other requests, this one goes through uploadFilesToServer, with the three
        // files handed over after the callback in argument order. On success the view shows a
        // fixed message rather than the server's.
        ApiService.getInstance().uploadFilesToServer(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                if(response.getRet()== 1){
                    view.onSubmitSuccess("上传成功");
                }else{
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onFail(e.getMessage());
            }
        },file_one,file_two,file_three);

    }


    @Override
    public void getList() {
        final String url = ApiUrl.API_QUESTION_LIST;
        Map<String,String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("p_id", TSdkCore.getInstance().pId + "");
        params.put("uid",loginDate.getUid());
        params.put("channel_mark", TSdkCore.getInstance().channelMark);

        ApiService.getInstance().postRequestArray(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                if(response.getRet()== 1){
                    ArrayList<ServiceData> data = new ArrayList<>();
                    // An empty or missing date yields an empty list, so on ret 1 the view still
                    // gets onServiceList rather than nothing.
                    if(!TextUtils.isEmpty(response.getDate())){
                        JsonParser  parser = new JsonParser();
                        // The date must be JSON array text, since getAsJsonArray throws
                        // IllegalStateException for any other element. Each element is mapped by
                        // Gson to one ServiceData, keeping the array's order.
                        JsonArray array = parser.parse(response.getDate()).getAsJsonArray();
                        Gson gson  = new Gson();
                        for (JsonElement jsonElement : array) {
                            data.add(gson.fromJson(jsonElement, ServiceData.class));
                        }
                    }
                    view.onServiceList(data);
                }else{
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onFail(e.getMessage());
            }
        });
    }

    @Override
    public void getContent(String id) {
        final String url = ApiUrl.API_QUESTION_CONTENT;
        Map<String,String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("p_id", TSdkCore.getInstance().pId + "");
        params.put("uid",loginDate.getUid());
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        params.put("id",id);

        ApiService.getInstance().postRequest(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                // id is the method parameter captured by the anonymous callback, so it is logged
                // only when the reply arrives.
                LogUtils.d("getContent id ="+id);
                if(response.getRet()== 1){
                    Gson gson = new Gson();
                    // The date is parsed as one JSON object into QuestionData and handed to the
                    // view as it is.
                    QuestionData data = gson.fromJson(response.getDate(), QuestionData.class);
                    view.onContent(data);
                }else{
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onFail(e.getMessage());
            }
        });
    }

    @Override
    public void reply(String id, String content) {
        final String url = ApiUrl.API_MSG_REPLY;
        Map<String,String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("p_id", TSdkCore.getInstance().pId + "");
        params.put("uid",loginDate.getUid());
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        // The ticket id is sent as customer_id here and in customerEnd and comment, while
        // getContent sends it as id.
        params.put("customer_id",id);
        params.put("description",content);
        ApiService.getInstance().postRequest(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                if(response.getRet()== 1){
                    view.onReplySuccess();
                }else{
                    view.onReplyFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onReplyFail(e.getMessage());
            }
        });
    }

    @Override
    public void customerEnd(int status, String id) {
        final String url = ApiUrl.API_MSG_FINISH;
        Map<String,String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("p_id", TSdkCore.getInstance().pId + "");
        params.put("uid",loginDate.getUid());
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        params.put("customer_id",id);
        // status is sent as its decimal text, so 2 becomes "2".
        params.put("type",status+"");
        ApiService.getInstance().postRequest(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                if(response.getRet()== 1){
                    view.onFinish();
                }else{
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onFail(e.getMessage());
            }
        });
    }

    @Override
    public void comment(String id, int rate, String content) {
        final String url = ApiUrl.API_MSG_APPRAISE;
        Map<String,String> params = new HashMap<>();
        LoginDate loginDate = UserManager.getInstance().loginDate;
        params.put("p_id", TSdkCore.getInstance().pId + "");
        params.put("uid",loginDate.getUid());
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        params.put("customer_id",id);
        // The rating is sent as decimal text, so a rate of 5 becomes "5", alongside the free-text
        // content.
        params.put("appraise",rate+"");
        params.put("content",content);
        ApiService.getInstance().postRequest(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int errorCode, ResponseDate response) {
                if(response.getRet()== 1){
                    view.onCommentSuccess();
                }else{
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onFail(e.getMessage());
            }
        });
    }
}
