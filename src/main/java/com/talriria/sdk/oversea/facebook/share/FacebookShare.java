/*
 * Shares a link through Facebook's share dialog and reports the outcome to the game through
 * ResultDispatcher. share builds a CallbackManager and a dialog for each call and registers the
 * dialog callback. It then hooks the manager into TLCallbackManager under the share request code
 * and shows the dialog, so the activity result returns to this call's callback. Only the link URI
 * of the TRShareContent is shared; any other content is ignored.
 */
package com.talriria.sdk.oversea.facebook.share;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.talriria.sdk.oversea.core.api.ResultDispatcher;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.share.TRAbsShare;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;

/**
 * Facebook's SHARE component: shares the content's link with the Facebook share dialog and tells
 * the game 200 on success, 400 on cancel or error. The dialog's answer comes back through
 * TSdkAPI.onActivityResult under Facebook's share request code (or the host's result registry).
 */
public class FacebookShare extends TRAbsShare {
    private static final int shareRequestCode = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();

    @Override
    public void share(Activity activity, TRShareContent content, final TSdkCallback callback) {
        final CallbackManager callbackManager = CallbackManager.Factory.create();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // The data passed to the game is the post id Facebook gives for the share.
                ResultDispatcher.dispatchResult(200, result.getPostId(), "share success", callback);
            }

            @Override
            public void onCancel() {
                // Cancel and error both give 400; only the message tells them apart.
                ResultDispatcher.dispatchResult(400, null, "share cancelled", callback);
            }

            @Override
            public void onError(FacebookException error) {
                ResultDispatcher.dispatchResult(400, null, "share failed: " + error.getMessage(), callback);
            }
        });
        // Registered before show, so the dialog's activity result finds this call's manager.
        TLCallbackManager.getInstance().registerCallbackImpl(shareRequestCode,
                (resultCode, data) -> callbackManager.onActivityResult(shareRequestCode, resultCode, data));
        dialog.show(new ShareLinkContent.Builder().setContentUrl(content.getLinkUri()).build());
    }
}
