/*
 * Runnable that shows a short toast with the string resource tling_sdk_ad_blocked, looked up
 * through the context from Utils each time it runs.
 */
package advert;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;
import com.talriria.sdk.oversea.core.utils.Utils;

/**
 * Tells the user that ads are blocked on this device, so no ad is shown.
 */
public class AdBlockedTask implements Runnable {

    @Override
    public void run() {
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_ad_blocked", Utils.getContext()));
    }
}
