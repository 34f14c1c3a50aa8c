/*
 * Runnable that shows a short toast with the string resource tling_sdk_ad_login_required, looked
 * up through the context from Utils on every run.
 */
package advert;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;
import com.talriria.sdk.oversea.core.utils.Utils;

/**
 * Asks the user to log in before watching an ad.
 */
public class LoginRequiredTask implements Runnable {

    @Override
    public void run() {
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_ad_login_required", Utils.getContext()));
    }
}
