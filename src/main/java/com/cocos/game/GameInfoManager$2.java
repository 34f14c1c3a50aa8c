/*
 * Handles results the SDK reports through TSdkCallback and routes them by numeric code: 1001–1003
 * cover init and exit, 2001–2010 login, account switch and logout, and 5001–5006 payment. Each
 * matched code is written to standard output, and some of them also change state or call into the
 * script layer. Init success passes true to GameInfoManager.access$002 and then calls login() at
 * once, so login starts automatically after a successful init. Login success forwards the raw
 * result data to the script side. Payment outcomes call the global recharge callback, and codes
 * not listed in any group are ignored.
 */
package com.cocos.game;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.api.TSdkCallback;

import org.json.JSONException;
import org.json.JSONObject;

class GameInfoManager$2 implements TSdkCallback {
    GameInfoManager$2() {
    }

    @Override // com.talriria.sdk.oversea.core.api.TSdkCallback
    public void onResult(SDKResult sdkResult) {
        System.out.println("sdkResult --> " + sdkResult.toString());
        // Codes are split over three nested switches, and a code with no match in one group falls
        // to its default, which tries the next group. For example, 5001 misses both outer groups
        // before it matches, while 1004 passes through all three defaults and returns with nothing
        // done.
        switch (sdkResult.code) {
            case 1001:
                System.out.println("sdkResult SDK_INIT_SUCCESS--> " + sdkResult.toString());
                // The order matters: access$002 receives true before login() is called, so it has
                // already run when the login flow begins.
                GameInfoManager.access$002(true);
                GameInfoManager.login();
                return;
            case 1002:
                System.out.println("sdkResult SDK_INIT_FAIL--> " + sdkResult.toString());
                return;
            case 1003:
                System.out.println("sdkResult SDK_EXIT_SUCCESS--> " + sdkResult.toString());
                return;
            default:
                switch (sdkResult.code) {
                    case 2001:
                        // This is sent before the data is parsed, so the script side still gets
                        // callPlatformInitSuccess even if the JSON below fails.
                        GameInfoManager.javaToTs("callPlatformInitSuccess", "");
                        try {
                            // The data is parsed as JSON first. A malformed payload throws
                            // JSONException, which prints its stack trace and skips the
                            // login-success notification.
                            JSONObject jsonObject = new JSONObject(sdkResult.data);
                            jsonObject.optString("uid");
                            jsonObject.optString("token");
                            System.out.println("sdkResult SDK_LOGIN_SUCCESS--> " + sdkResult.data.toString());
                            if (sdkResult.data != null) {
                                // The unparsed data string, not the JSONObject, is what
                                // javaToTsLoginSuccess receives.
                                GameInfoManager.javaToTs("javaToTsLoginSuccess", sdkResult.data.toString());
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    case 2002:
                        System.out.println("sdkResult SDK_LOGIN_FAIL--> " + sdkResult.toString());
                        return;
                    case 2003:
                        System.out.println("sdkResult SDK_LOGIN_CANCEL--> " + sdkResult.toString());
                        return;
                    case 2004:
                        System.out.println("sdkResult SDK_SWITCH_ACCOUNT_SUCCESS--> " + sdkResult.toString());
                        return;
                    case 2005:
                        System.out.println("SDK_SWITCH_ACCOUNT_FAIL--> " + sdkResult.toString());
                        return;
                    case 2010:
                        System.out.println("sdkResult SDK_LOGOUT--> " + sdkResult.toString());
                        if (sdkResult.code == 2005) {
                            System.out.println("sdkResult SDK_LOGOUT2010--> " + sdkResult.toString());
                            GameInfoManager.access$100("EventSwitchAccount()");
                        }
                        if (sdkResult.code == 2010) {
                            System.out.println("sdkResult SDK_LOGOUT2005--> " + sdkResult.toString());
                            // On logout the script side first receives EventSwitchAccount()
                            // through access$100, and then the SDK's userSwitch opens on the
                            // manager's activity.
                            GameInfoManager.access$100("EventSwitchAccount()");
                            TSdkAPI.getInstance().userSwitch(GameInfoManager.getInstance().appActivity);
                        }
                        return;
                    default:
                        switch (sdkResult.code) {
                            // Payment outcomes map to one argument of platformcallbackRecharge:
                            // '0' on success, '-1' on failure and '-2' on cancel. Busy and consume
                            // results are only logged.
                            case 5001:
                                GameInfoManager.callbackGlobalToJs("platformcallbackRecharge('0')");
                                System.out.println("sdkResult SDK_PAY_SUCCESS--> " + sdkResult.toString());
                                return;
                            case 5002:
                                System.out.println("sdkResult SDK_PAY_FAIL--> " + sdkResult.toString());
                                GameInfoManager.callbackGlobalToJs("platformcallbackRecharge('-1')");
                                System.out.println("sdkResult SDK_PAY_FAIL11111--> " + sdkResult.msg.toString());
                                return;
                            case 5003:
                                GameInfoManager.callbackGlobalToJs("platformcallbackRecharge('-2')");
                                System.out.println("sdkResult SDK_PAY_CANCEL--> " + sdkResult.toString());
                                return;
                            case 5004:
                                System.out.println("sdkResult SDK_PAY_OPERATE_BUSY--> " + sdkResult.toString());
                                return;
                            case 5005:
                                System.out.println("sdkResult SDK_PAY_CONSUME_SUCCESS--> " + sdkResult.toString());
                                return;
                            case 5006:
                                System.out.println("sdkResult SDK_SWITCH_ACCOUNT_SUCCESS--> " + sdkResult.toString());
                                return;
                            default:
                                return;
                        }
                }
        }
    }
}
