/*
 * Receives the VIP background image once Glide has loaded it as a Bitmap. It then opens the VIP
 * dialog on the main thread with that image, plus the VIP data, both service strings, the status
 * and the contact list that VipDialogRequest parsed from the server answer.
 */
package com.talriria.sdk.oversea.core.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talriria.sdk.oversea.core.common.entity.VipData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.VipDialog;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;

/**
 * Glide target for the VIP background image (VipDialogRequest loads it as a Bitmap). Once the
 * image is ready, the VIP dialog shows it.
 */
public final class VipBgTarget extends CustomTarget<Bitmap> {

    public final ApiCallback owner;
    public final VipData vipData;
    public final String service1;
    public final String service2;
    public final int status;
    public final ArrayList<String> contacts;

    public VipBgTarget(ApiCallback owner, VipData vipData, String service1, String service2, int status,
                       ArrayList<String> contacts) {
        super();
        this.owner = owner;
        this.vipData = vipData;
        this.service1 = service1;
        this.service2 = service2;
        this.status = status;
        this.contacts = contacts;
    }

    @Override
    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
        // The post runs the dialog in a later main-thread message. It uses the core's activity and
        // UserManager's role data as they stand when the message runs, not when the image request
        // was made.
        final TSdkCore core = TSdkCore.getInstance();
        // Shows the dialog on the main thread.
        core.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new VipDialog(core.activity, bitmap, vipData, service1, service2, status, contacts,
                        UserManager.getInstance().roleData).show();
            }
        });
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Only logs; this target keeps no reference to the bitmap, so there is nothing to release.
        LogUtils.e("vip onLoadCleared");
    }
}
