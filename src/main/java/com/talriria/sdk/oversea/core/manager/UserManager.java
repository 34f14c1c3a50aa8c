/*
 * Holds session state shared across the SDK through one lazily created instance: the login and
 * role objects set by other code, a preferences store of saved accounts, and the uid sent with the
 * user-info query. requestUserInfo reads loginDate, so it should follow a login.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.SPHelper;
import com.talriria.sdk.oversea.core.http.ApiService;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;

import java.util.HashMap;

/**
 * The logged-in user: the login record, the role the game entered with, and the accounts saved on
 * this device (account -> password), which the login screen and auto-login read.
 */
public final class UserManager {
    /**
     * Public, but assigned only by getInstance, whose synchronized check-then-create gives the
     * first concurrent callers one shared object.
     */
    public static UserManager instance;

    /** The current login; replaced by each successful login or bind. */
    public LoginDate loginDate;
    /** The role from createRole/enterGame; cleared on logout. */
    public RoleData roleData;
    /** Saved accounts: key = account, value = password. */
    public final SPHelper accountHelper = new SPHelper("tr_sdk_accounts");

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Saves the account with its password and remembers it as the last account ("late_account"),
     * which the login screen prefills and auto-login replays.
     */
    public void saveCredentials(String account, String pwd) {
        // Saving an account that is already stored overwrites its password, since the account is
        // the key.
        accountHelper.saveString(account, pwd);
        SPHelper settings = TSdkCore.getInstance().spHelper;
        // spHelper may still be null before the core is set up; the password is then stored, but
        // late_account keeps its old value.
        if (settings != null) {
            settings.saveString("late_account", account);
        }
    }

    /**
     * Asks the server for the logged-in user's state; the float-ball polling reads its ret (1 shows
     * the ball, 10 stops polling, anything else hides it).
     */
    public void requestUserInfo(ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // With no login yet, the uid is sent as an empty string rather than left out.
        params.put("uid", loginDate == null ? "" : loginDate.getUid());
        ApiService.postRequest(ApiUrl.API_QUERY_USER_INFO, params, callback);
    }
}
