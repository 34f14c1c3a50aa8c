package com.talriria.sdk.oversea.core.core;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talriria.sdk.oversea.core.utils.LogUtils;

/**
 * Glide target for the VIP background image.
 */
public final class VipBgTarget extends CustomTarget<Drawable> {

    public final VipBgCallback owner;

    public VipBgTarget(VipBgCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResourceReady(final Drawable drawable, Transition<? super Drawable> transition) {
        final TSdkCore core = TSdkCore.getInstance();
        // Posts the drawable to the main thread, where VipBgPost handles it.
        core.mainHandler.post(new VipBgPost(this, drawable));
    }

    /**
     * Only logs; this target keeps no reference to the drawable.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
        LogUtils.e("vip onLoadCleared");
    }
}
