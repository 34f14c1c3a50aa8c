/*
 * Builds and controls the SDK's floating ball overlay for one Activity. init inflates the
 * float-window layout into a FloatBallView, wires touch and click listeners, and shows or hides
 * each menu entry from SDKConfiguration switches. It also computes WindowManager layout params
 * from the saved position and starts an orientation listener. floatBallNotify reapplies the
 * switches later, jumpWebView opens links for menu actions, and hideFloatBall, setFloatBallVisible
 * and dispose remove or toggle the overlay. The singleton keeps the first Activity it was given.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.floatball.FloatBallView;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import util.ScreenUtils;

public final class FloatWindowManager {
    /**
     * Created by the first getInstance call and never cleared in this class, even by dispose.
     */
    public static FloatWindowManager instance;
    /**
     * The Activity's configuration orientation, as read during init.
     */
    public int orientation;
    public FloatBallOrientationListener orientationListener;
    /**
     * True only when the last dispose found the ball showing and removed it.
     */
    public boolean wasDisposed;
    /** The last visibility the user-info poll gave the ball (TSdkCore.onResume reopens it). */
    public boolean floatBallVisible;

    /**
     * Always set by init; the later methods still null-check it.
     */
    public FloatBallView floatBall;
    /**
     * The Activity passed to init; jumpWebView starts every intent from it.
     */
    public Context context;

    /**
     * Does all setup through init, so building a manager directly also creates a ball and an
     * orientation listener.
     */
    public FloatWindowManager(Activity activity) {
        init(activity);
    }

    /**
     * The activity argument is used only when no instance exists yet; afterwards, the existing
     * manager, bound to its first Activity, is returned.
     */
    public static FloatWindowManager getInstance(Activity activity) {
        synchronized (FloatWindowManager.class) {
            if (instance == null) {
                instance = new FloatWindowManager(activity);
            }
        }
        return instance;
    }

    /**
     * 打开Facebook粉丝页：type为2且安装了Facebook客户端时用客户端打开url2，
     * 未安装时跳转到应用商店；其他情况在WebActivity中打开url
     */
    public final void jumpWebView(String url, String url2, int type) {
        LogUtils.d("jumpWebView url==" + url + "，url2==" + url2 + " tyep==" + type);
        // Type 2 is the Facebook app path; every other type opens url in WebActivity, and url2 is
        // then ignored.
        if (type == 2) {
            try {
                // getPackageInfo throws NameNotFoundException when the Facebook app is not
                // installed, which sends control to the store fallback.
                context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                // Adds NEW_TASK so the external app starts in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Starting this without NEW_TASK works because the context is the Activity stored
                // by init.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.facebook.katana")));
            }
        } else {
            // type 1 here; the payment launch in FloatBallClickHandler passes 2 together with order
            // extras.
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        }
    }

    public final void init(Activity activity) {
        context = activity;
        floatBall = new FloatBallView(activity);
        // Clicks that reach the ball's callback go to a FloatBallClickHandler that holds this
        // manager.
        floatBall.callback = new FloatBallClickHandler(this);
        // Looks up the window service only if the FloatBallView constructor did not already set
        // it.
        if (floatBall.windowManager == null) {
            floatBall.windowManager = (WindowManager) floatBall.context.getSystemService("window");
        }
        // Inflated with a null parent because the root view is attached through the WindowManager
        // rather than added to a layout.
        floatBall.rootView = LayoutInflater.from(floatBall.context)
                .inflate(ResourcesUtils.getLayoutID("tling_sdk_float_window", floatBall.context), null);
        floatBall.logoShowLeft = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_show_left", floatBall.context));
        floatBall.logoHideLeft = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_hide_left", floatBall.context));
        floatBall.logoHideRight = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_hide_right", floatBall.context));
        floatBall.containLeftLayout = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_contain_left", floatBall.context));
        floatBall.accountLayout = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_account_left", floatBall.context));
        floatBall.fansLayout = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_fans_left", floatBall.context));
        floatBall.storedLayout = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_stored_left", floatBall.context));
        floatBall.packageLayout = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_package_left", floatBall.context));
        floatBall.serviceLayout = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_service_left", floatBall.context));
        floatBall.emptyLeftLayout = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_empty_left", floatBall.context));
        floatBall.emptyRightLayout = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_empty_right", floatBall.context));
        // Notice and strategy entries are looked up inside the left container; the other views
        // come from the root view.
        floatBall.noticeLayout = floatBall.containLeftLayout.findViewById(ResourcesUtils.getID("tr_fl_notice_left", floatBall.context));
        floatBall.strategyLayout = floatBall.containLeftLayout.findViewById(ResourcesUtils.getID("tr_fl_strategy", floatBall.context));
        floatBall.serviceRedIcon = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_service_red_icon", floatBall.context));
        floatBall.leftRedIcon = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_float_left_red_icon", floatBall.context));
        floatBall.rightRedIcon = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_float_right_red_icon", floatBall.context));
        floatBall.hideLayout = floatBall.rootView.findViewById(ResourcesUtils.getID("tr_fl_hide_left", floatBall.context));
        // The three logo views share one touch listener, while the menu entries use the
        // FloatBallView itself as their click listener.
        floatBall.logoShowLeft.setOnTouchListener(floatBall.touchListener);
        floatBall.logoHideLeft.setOnTouchListener(floatBall.touchListener);
        floatBall.logoHideRight.setOnTouchListener(floatBall.touchListener);
        floatBall.accountLayout.setOnClickListener(floatBall);
        floatBall.fansLayout.setOnClickListener(floatBall);
        floatBall.storedLayout.setOnClickListener(floatBall);
        floatBall.packageLayout.setOnClickListener(floatBall);
        floatBall.serviceLayout.setOnClickListener(floatBall);
        floatBall.noticeLayout.setOnClickListener(floatBall);
        floatBall.strategyLayout.setOnClickListener(floatBall);
        floatBall.hideLayout.setOnClickListener(floatBall);

        // Each entry is visible only when its switch equals 1, while notice needs noticeType 3;
        // floatBallNotify repeats these rules, so both places must change together.
        if(SDKConfiguration.accountSwitch == 1){
            floatBall.accountLayout.setVisibility(View.VISIBLE);
        }else {
            floatBall.accountLayout.setVisibility(View.GONE);
        }

        if(SDKConfiguration.fansSwitch == 1) {
            floatBall.fansLayout.setVisibility(View.VISIBLE);
        }else {
            floatBall.fansLayout.setVisibility(View.GONE);
        }

        if(SDKConfiguration.packageSwitch == 1) {
            floatBall.packageLayout.setVisibility(View.VISIBLE);
        }else {
            floatBall.packageLayout.setVisibility(View.GONE);
        }

        if(SDKConfiguration.serviceSwitch == 1) {
            floatBall.serviceLayout.setVisibility(View.VISIBLE);
        }else {
            floatBall.serviceLayout.setVisibility(View.GONE);
        }

        if(SDKConfiguration.noticeType == 3) {
            floatBall.noticeLayout.setVisibility(View.VISIBLE);
        }else {
            floatBall.noticeLayout.setVisibility(View.GONE);
        }

        if(SDKConfiguration.strategySwitch == 1) {
            floatBall.strategyLayout.setVisibility(View.VISIBLE);
        }else {
            floatBall.strategyLayout.setVisibility(View.GONE);
        }

        // NOT_FOCUSABLE keeps key input with the app window, and NOT_TOUCH_MODAL lets touches
        // outside the ball reach it. LAYOUT_IN_SCREEN measures from the full screen, and RGBA_8888
        // allows translucent pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.RGBA_8888);
        floatBall.layoutParams = params;
        // With START and TOP gravity, x and y are offsets from the top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        // 上次保存的横坐标超过屏幕一半则贴右边，否则贴左边
        params.x = TSdkCore.getInstance().spHelper.sharedPreferences.getInt("tr_float_ball_x", 0) > ScreenUtils.getScreenWidth(floatBall.context) / 2
                ? ScreenUtils.getScreenWidth(floatBall.context) : 0;
        // Example on a 1080x1920 screen: a saved x of 700 is above 540, so x becomes 1080; a saved
        // y of 2500 is above 1920, so y falls back to 960, and a missing y also defaults to 960.
        int y;
        if (TSdkCore.getInstance().spHelper.sharedPreferences.getInt("tr_float_ball_y", ScreenUtils.getScreenHeight(floatBall.context) / 2)
                > ScreenUtils.getScreenHeight(floatBall.context)) {
            y = ScreenUtils.getScreenHeight(floatBall.context) / 2;
        } else {
            y = TSdkCore.getInstance().spHelper.sharedPreferences.getInt("tr_float_ball_y",
                    ScreenUtils.getScreenHeight(floatBall.context) / 2);
        }
        params.y = y;

        // Stored before the listener starts, as the orientation the ball was laid out for.
        orientation = activity.getResources().getConfiguration().orientation;
        // The listener is created only once per manager; when canDetectOrientation is false it
        // stays created but disabled until dispose clears it.
        if (orientationListener == null) {
            orientationListener = new FloatBallOrientationListener(this, activity, activity);
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        }
    }

    /**
     * Reapplies the same visibility rules as init to the existing entry views, without touching
     * position or showing state.
     */
    public final void floatBallNotify() {
        if (floatBall != null) {
            if(SDKConfiguration.accountSwitch == 1){
                floatBall.accountLayout.setVisibility(View.VISIBLE);
            }else {
                floatBall.accountLayout.setVisibility(View.GONE);
            }

            if(SDKConfiguration.fansSwitch == 1) {
                floatBall.fansLayout.setVisibility(View.VISIBLE);
            }else {
                floatBall.fansLayout.setVisibility(View.GONE);
            }

            if(SDKConfiguration.packageSwitch == 1) {
                floatBall.packageLayout.setVisibility(View.VISIBLE);
            }else {
                floatBall.packageLayout.setVisibility(View.GONE);
            }

            if(SDKConfiguration.serviceSwitch == 1) {
                floatBall.serviceLayout.setVisibility(View.VISIBLE);
            }else {
                floatBall.serviceLayout.setVisibility(View.GONE);
            }

            if(SDKConfiguration.noticeType == 3) {
                floatBall.noticeLayout.setVisibility(View.VISIBLE);
            }else {
                floatBall.noticeLayout.setVisibility(View.GONE);
            }

            if(SDKConfiguration.strategySwitch == 1) {
                floatBall.strategyLayout.setVisibility(View.VISIBLE);
            }else {
                floatBall.strategyLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void hideFloatBall() {
        if (floatBall != null) {
            // removeViewImmediate is called only while showing, because removing a view that is
            // not attached to the window manager throws.
            if(floatBall.showing) {
                floatBall.windowManager.removeViewImmediate(floatBall.rootView);
                floatBall.showing = false;
                // Any running hide timer is cancelled together with the removal.
                CountDownTimer timer = floatBall.hideTimer;
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    /**
     * The flag is recorded even when there is no ball, and FloatBallView.setVisibility decides
     * what the ball does.
     */
    public final void setFloatBallVisible(boolean visible) {
        floatBallVisible = visible;
        if (floatBall != null) {
            floatBall.setVisibility(visible);
        }
    }

    /**
     * 悬浮窗球 控制销毁
     */
    public final void dispose() {
        // Stops orientation callbacks; clearing the field means a later init would create a new
        // listener.
        if(orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        // A second dispose, or a dispose while the ball is hidden, resets wasDisposed to false;
        // neither floatBall nor the singleton is released.
        boolean shown = floatBall != null && floatBall.showing;
        if (shown) {
            hideFloatBall();
            wasDisposed = true;
        } else {
            wasDisposed = false;
        }
    }
}
