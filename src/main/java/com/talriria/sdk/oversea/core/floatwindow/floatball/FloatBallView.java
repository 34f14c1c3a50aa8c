/*
 * Drives a draggable floating ball drawn in its own window through WindowManager. The ball moves
 * between three states: an expanded menu, a bare logo shown while dragging or after a collapse,
 * and a half-logo parked at a screen edge. The touch listener reads raw pointer positions, moves
 * the window by writing layoutParams and saving the position, and picks each state through
 * updateLogoStatus, which every state change passes through. A 2.5 second timer, restarted after a
 * drag or collapse, parks the ball at the edge. Menu clicks become action codes for a
 * FloatBallCallback, and isMoved and isLeftSide carry state between touches, clicks and the timer.
 */
package com.talriria.sdk.oversea.core.floatwindow.floatball;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import util.DensityUtils;
import util.ScreenUtils;

public final class FloatBallView implements View.OnClickListener {
    /**
     * The views, window manager, layout params and callback are public fields that this class
     * reads but never assigns, so they must be set before touches or clicks arrive.
     * updateLogoStatus and updateFloatBallLocation do nothing while any of rootView, windowManager
     * or layoutParams is null.
     */
    public View rootView;
    public LinearLayout accountLayout;
    public LinearLayout fansLayout;
    public LinearLayout storedLayout;
    public LinearLayout packageLayout;
    public LinearLayout serviceLayout;
    public LinearLayout noticeLayout;
    public LinearLayout strategyLayout;
    public LinearLayout emptyLeftLayout;
    public LinearLayout emptyRightLayout;

    public ImageView logoShowLeft;

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public FloatBallCallback callback;
    public LinearLayout hideLayout;
    /**
     * The activity is kept as the context for the screen-width lookups used in every half-screen
     * test.
     */
    public FloatBallView(Activity context) {
        this.context = context;
    }

    /**
     * Receives a code from one to seven for each menu item tapped; the hide item produces no
     * callback.
     */
    public interface FloatBallCallback {
        void onFloatBallClick(int type);
    }

    /**
     * States passed to updateLogoStatus: menu expanded, bare logo while dragging or after
     * collapse, and half-logo parked at an edge.
     */
    private static final int SHOW_LOGO = 1;
    private static final int TOUCH_MOVE_LOGO = 2;
    private static final int HIDE_LOGO = 3;

    /**
     * Codes passed to onFloatBallClick, one per menu item from one to seven, named as
     * FloatBallClickHandler handles them.
     */
    private static final int ACTION_ACCOUNT = 1;
    private static final int ACTION_FANS = 2;
    private static final int ACTION_STORE = 3;
    private static final int ACTION_GIFT = 4;
    private static final int ACTION_SERVICE = 5;
    private static final int ACTION_NOTICE = 6;
    private static final int ACTION_STRATEGY = 7;

    public final Context context;

    public LinearLayout containLeftLayout;
    public ImageView menuBackground;
    public ImageView menuEdgeLeft;
    public ImageView menuEdgeRight;
    public ImageView logoHideLeft;
    public ImageView logoHideRight;
    /**
     * Set false when the hide item removes the window; nothing in this class sets it true.
     */
    public boolean showing;
    public ImageView serviceRedIcon;
    public ImageView leftRedIcon;
    public ImageView rightRedIcon;

    /**
     * Created on the thread that constructs the view, so the timer's park step runs on that
     * thread's looper.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    /**
     * True while the ball is in the bare-logo state, and reset by SHOW_LOGO and HIDE_LOGO. A drag
     * moves the window only while it is true, and setMenuVisible shows no menu edge while it is.
     */
    public boolean isMoved = false;
    /**
     * Records which edge the ball was last parked on and is set only by HIDE_LOGO; setMenuVisible
     * uses it to show the matching menu edge.
     */
    public boolean isLeftSide = true;

    /**
     * Fires once 2.5 s after start and ignores its ticks. It is started after a drag or collapse
     * ends and cancelled on each touch down and on hide, so a new touch keeps the ball from
     * parking.
     */
    public final CountDownTimer hideTimer = new CountDownTimer(2500L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }
        @Override
        public void onFinish() {
            // Posting runs the state change on the handler's looper rather than directly inside
            // the timer callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateLogoStatus(HIDE_LOGO);
                }
            });

        }
    };

    /**
     * Shows the menu background with one edge image on the side given by isLeftSide, or with no
     * edge while isMoved; hiding clears all three images.
     */
    public final void setMenuVisible(boolean visible) {
        // The layout tling_sdk_float_window has no menu background or edge images.
        if (menuBackground == null || menuEdgeLeft == null || menuEdgeRight == null) {
            return;
        }
        if (visible) {
            menuBackground.setVisibility(View.VISIBLE);
            if (!isMoved) {
                if (isLeftSide) {
                    menuEdgeLeft.setVisibility(View.VISIBLE);
                    menuEdgeRight.setVisibility(View.GONE);
                } else {
                    menuEdgeRight.setVisibility(View.VISIBLE);
                    menuEdgeLeft.setVisibility(View.GONE);
                }
            } else {
                menuEdgeRight.setVisibility(View.GONE);
                menuEdgeLeft.setVisibility(View.GONE);
            }
        } else {
            menuBackground.setVisibility(View.GONE);
            menuEdgeRight.setVisibility(View.GONE);
            menuEdgeLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one of the three states by switching visibilities, then pushes layoutParams to the
     * window; an unknown status changes no view but still reapplies the layout.
     */
    public final void updateLogoStatus(int status) {

        if (rootView == null | windowManager == null| layoutParams == null) {
            return;
        }
        switch (status) {
            case HIDE_LOGO:
                // The ball counts as right-side only when its x is past half the screen width.
                // With a width of 1080, x 600 parks right, while x 540 is not strictly greater and
                // parks left.
                if (layoutParams.x  > ScreenUtils.getScreenWidth(context) / 2) {
                    logoHideRight.setVisibility(View.VISIBLE);
                    logoHideLeft.setVisibility(View.GONE);
                    containLeftLayout.setVisibility(View.GONE);
                    logoShowLeft.setVisibility(View.GONE);
                    isLeftSide = false;
                } else {
                    logoHideLeft.setVisibility(View.VISIBLE);
                    logoHideRight.setVisibility(View.GONE);
                    containLeftLayout.setVisibility(View.GONE);
                    logoShowLeft.setVisibility(View.GONE);
                    isLeftSide = true;
                }
                // Parking ends the drag state, so the next drag must pass the move threshold again
                // before the window follows the pointer.
                isMoved = false;
                break;
            case TOUCH_MOVE_LOGO:
                logoHideLeft.setVisibility(View.GONE);
                logoHideRight.setVisibility(View.GONE);
                containLeftLayout.setVisibility(View.GONE);
                logoShowLeft.setVisibility(View.VISIBLE);
                // From here on, ACTION_MOVE shifts the window with the pointer.
                isMoved = true;
                break;
            case SHOW_LOGO:
                // The gift item shows only with a known role whose level is at least the init's
                // limit_level, with that level not 0 and the package switch equal to 1.
                RoleData data = UserManager.getInstance().roleData;
                if (data != null) {
                    LogUtils.d("floatball show-->" + data.toString());
                    int level = data.getLevel();
                    // With payDialogMinLevel 10 and packageSwitch 1, a role at level 12 shows the
                    // gift item and a role at level 9 hides it; a minimum of 0 hides it at any
                    // level.
                    if (level >= SDKConfiguration.payDialogMinLevel && SDKConfiguration.payDialogMinLevel != 0 && SDKConfiguration.packageSwitch == 1) {
                        packageLayout.setVisibility(View.VISIBLE);
                    } else {
                        packageLayout.setVisibility(View.GONE);
                    }
                } else {
                    packageLayout.setVisibility(View.GONE);
                }
                // On the right half the empty spacer goes on the right and the 50 dp logo is
                // aligned to the menu container's right edge; the left half mirrors this, so the
                // logo sits at the container's end nearer the ball's half.
                if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                    emptyLeftLayout.setVisibility(View.GONE);
                    emptyRightLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(50f), DensityUtils.dp2px(50f));
                    params.addRule(RelativeLayout.ALIGN_RIGHT, containLeftLayout.getId());
                    logoShowLeft.setLayoutParams(params);
                } else {
                    emptyLeftLayout.setVisibility(View.VISIBLE);
                    emptyRightLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(50f), DensityUtils.dp2px(50f));
                    params.addRule(RelativeLayout.ALIGN_LEFT, containLeftLayout.getId());
                    logoShowLeft.setLayoutParams(params);
                }
                logoHideLeft.setVisibility(View.GONE);
                logoHideRight.setVisibility(View.GONE);
                logoShowLeft.setVisibility(View.VISIBLE);
                containLeftLayout.setVisibility(View.VISIBLE);
                isMoved = false;
                break;
        }

        windowManager.updateViewLayout(rootView, layoutParams);
    }


    /**
     * ACTION_UP acts only when v is one of the three logo views, and every event returns true, so
     * the listener consumes the whole gesture.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        // hasMoved records whether this gesture passed the 10 px threshold, while the outer
        // isMoved can survive from earlier gestures; the last raw values hold the previous pointer
        // position used for per-event deltas.
        private boolean hasMoved = false;
        private float rawX, rawY, lastRawX, lastRawY, deltaX, deltaY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.d("FloatBallView", "MotionEvent.ACTION_DOWN -->");
                    // Cancelling here keeps a pending park from firing in the middle of a gesture.
                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }
                    // Touching a parked half-logo expands the menu at once on touch down, so a
                    // plain tap on it needs no ACTION_UP handling.
                    if (v.getId() == logoHideLeft.getId() || v.getId() == logoHideRight.getId()) {
                        updateLogoStatus(SHOW_LOGO);
                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    hasMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                    deltaX = rawX - lastRawX;
                    deltaY = rawY - lastRawY;

                    // This is the straight-line step since the previous event, in raw pixels.
                    // Deltas of 6 and 8 give 10, which does not switch state, while 9 and 8 give
                    // about 12.04, which does.
                    double distance = Math.sqrt(Math.abs((double) deltaX) * Math.abs((double) deltaX) + Math.abs((double) deltaY) * Math.abs((double) deltaY));
                    if (distance > 10) {
                        updateLogoStatus(TOUCH_MOVE_LOGO);
                        hasMoved = true;
                    }
                    // isMoved may already be true from an earlier collapse, so such a drag follows
                    // the pointer from its first event, even below the threshold.
                    if (isMoved) {
                        updateFloatBallLocation(layoutParams.x + (int) deltaX, layoutParams.y + (int) deltaY);
                    }
                    // Updating the last position on every event keeps the deltas incremental, so
                    // each move shifts the window only by the distance since the previous event.
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing the bare or expanded logo snaps it to x 0 or to the full screen
                    // width, whichever half it is on, before the next state is chosen.
                    if (v.getId() == logoShowLeft.getId()) {
                        if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                            updateFloatBallLocation(ScreenUtils.getScreenWidth(context), layoutParams.y);
                        } else {
                            updateFloatBallLocation(0, layoutParams.y);
                        }
                        LogUtils.d("FloatBallView", "MotionEvent.ACTION_UP -->logoImage isMove ==" + isMoved);
                        // A tap on the bare logo, where isMoved is left over from a collapse and
                        // nothing was dragged now, expands the menu. A drag instead collapses the
                        // ball to the bare logo and restarts the park timer.
                        if (isMoved) {
                            if (!hasMoved) {
                                updateLogoStatus(SHOW_LOGO);
                            } else {
                                updateLogoStatus(TOUCH_MOVE_LOGO);
                                if (hideTimer != null) {
                                    hideTimer.start();
                                }
                            }
                        } else {
                            // This branch is reached only if the menu was expanded and no move
                            // passed the threshold; the release collapses it to the bare logo and
                            // schedules parking.
                            updateLogoStatus(TOUCH_MOVE_LOGO);
                            if (hideTimer != null) {
                                hideTimer.start();
                            }
                        }
                    } else if (v.getId() == logoHideLeft.getId()) {
                        LogUtils.d("FloatBallView", "MotionEvent.ACTION_UP -->leftLogo isMove ==" + isMoved);
                        if (isMoved) {
                            updateFloatBallLocation(0, layoutParams.y);
                            updateLogoStatus(TOUCH_MOVE_LOGO);
                            if (hideTimer != null) {
                                hideTimer.start();
                            }
                        }
                    } else if (v.getId() == logoHideRight.getId()) {
                        LogUtils.d("FloatBallView", "MotionEvent.ACTION_UP -->leftLogo isMove ==" + isMoved);
                        if (isMoved) {
                            updateFloatBallLocation(ScreenUtils.getScreenWidth(context), layoutParams.y);
                            updateLogoStatus(TOUCH_MOVE_LOGO);
                            if (hideTimer != null) {
                                hideTimer.start();
                            }
                        }
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Moves the window and stores both coordinates under tr_float_ball_x and tr_float_ball_y on
     * every call, including each ACTION_MOVE step, so the latest position is always what is saved.
     */
    public final void updateFloatBallLocation(int x, int y) {
        if (windowManager == null | layoutParams == null | rootView == null) {
            return;
        }
        layoutParams.x = x;
        layoutParams.y = y;
        TSdkCore.getInstance().spHelper.saveInt(x, "tr_float_ball_x");
        TSdkCore.getInstance().spHelper.saveInt(y, "tr_float_ball_y");
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * Shows or hides the whole ball (FloatWindowManager.setFloatBallVisible, from the user-info
     * poll); the window entry stays as it is.
     */
    public final void setVisibility(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps the tapped menu item to its action code. Every layout field and the callback must be
     * set, because ids are compared and the callback is called without null checks.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == accountLayout.getId()) {
            callback.onFloatBallClick(ACTION_ACCOUNT);
        } else if (v.getId() == fansLayout.getId()) {
            callback.onFloatBallClick(ACTION_FANS);
        } else if (v.getId() == storedLayout.getId()) {
            callback.onFloatBallClick(ACTION_STORE);
        } else if (v.getId() == packageLayout.getId()) {
            callback.onFloatBallClick(ACTION_GIFT);
        } else if (v.getId() == serviceLayout.getId()) {
            callback.onFloatBallClick(ACTION_SERVICE);
            // Only the service item also hides the menu background and its edges.
            setMenuVisible(false);
        } else if (v.getId() == noticeLayout.getId()) {
            callback.onFloatBallClick(ACTION_NOTICE);
        } else if (v.getId() == strategyLayout.getId()) {
            callback.onFloatBallClick(ACTION_STRATEGY);
        } else if (v.getId() == hideLayout.getId()) {
            // Hiding removes the root view from the window manager rather than just making it
            // invisible, so setVisibility alone cannot bring the ball back; the pending park is
            // cancelled as well.
            windowManager.removeViewImmediate(rootView);
            showing = false;
            if (hideTimer != null) {
                hideTimer.cancel();
            }
        }
    }
}
