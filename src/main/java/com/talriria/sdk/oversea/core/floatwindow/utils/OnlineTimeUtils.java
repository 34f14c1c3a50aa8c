/*
 * Counts online time after login and reports retain_5min, retain_10min, retain_20min and
 * retain_30min events through TrackManager. startTiming sets state to 1 and posts message 1. Each
 * message 1 checks the counter against the thresholds, adds 100 and reposts itself 100 seconds
 * later, until the counter passes 1800 and message 3 resets it. state and seconds are static and
 * shared with the single instance from getInstance.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.os.Handler;
import android.os.Message;

import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;

/**
 * @ClassName OnlineTimeUtils
 * @Description 总在线时长
 */
public final class OnlineTimeUtils {
    /**
     * Counts in steps of 100 per tick. startTiming does not reset it while logged in, so a restart
     * resumes from the current count.
     */
    public static int seconds;
    public static OnlineTimeUtils instance;
    /**
     * 1 means running. 0 makes the next tick post message 2 and stop without resetting. Any other
     * value ends the chain through message 3.
     */
    public static int state = -1;
    public final Handler timerHandler;
    public final String tag;

    public OnlineTimeUtils() {
        this.tag = "OnlineTimeUtils";
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so that thread must have one.
        this.timerHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                int retainType;
                switch (msg.what) {
                    case 1:
                        LogUtils.d("mSeconds = " + OnlineTimeUtils.seconds);
                        if (state == 1) {
                            // The thresholds are multiples of 100, matching the step, so each is
                            // met exactly once. Ticks run about 1, 101, 201 and 301 seconds after
                            // start, and the fourth sees 300 and reports retain_5min.
                            if (seconds == (5 * 60)) {
                                retainType = 1;
                            } else if (seconds == (10 * 60)) {
                                retainType = 2;
                            } else if (seconds == 1200) {
                                retainType = 3;
                            } else if (seconds == 1800) {
                                retainType = 4;
                            } else {
                                retainType = 0;
                            }
                            if (retainType != 0) {
                                LogUtils.d(tag, "\u4e0a\u62a5\u5728\u7ebf\u4e8b\u4ef6 type=" + retainType);
                                // UserManager's loginDate must be set, since its uid goes into
                                // every event.
                                LoginDate loginDate = UserManager.getInstance().loginDate;
                                HashMap<String, Object> paramsMap = new HashMap<>();
                                paramsMap.put("uid", loginDate.getUid());
                                if (retainType == 1) {
                                    TrackManager.getInstance().trackAllChannelEvent("retain_5min", paramsMap);
                                } else if (retainType == 2) {
                                    TrackManager.getInstance().trackAllChannelEvent("retain_10min", paramsMap);
                                } else if (retainType == 3) {
                                    TrackManager.getInstance().trackAllChannelEvent("retain_20min", paramsMap);
                                } else {
                                    TrackManager.getInstance().trackAllChannelEvent("retain_30min", paramsMap);
                                }
                            }
                            // After the 1800 tick the counter becomes 1900, fails this check and
                            // falls through to message 3, which resets it to 0.
                            seconds += 100;
                            if (seconds <= 1800) {
                                OnlineTimeUtils.this.timerHandler.sendEmptyMessageDelayed(1, 100000);
                                return;
                            }
                        } else if (OnlineTimeUtils.state == 0) {
                            timerHandler.sendEmptyMessage(2);
                            return;
                        }
                        timerHandler.sendEmptyMessage(3);
                        return;
                    case 2:
                        LogUtils.d(OnlineTimeUtils.this.tag, "\u8ba1\u65f6\u6682\u505c");
                        return;
                    case 3:
                        seconds = 0;
                        LogUtils.d(OnlineTimeUtils.this.tag, "\u8ba1\u65f6\u7ed3\u675f");
                        return;
                    default:
                }
            }
        };
    }

    /**
     * Lazily creates the single instance under a class lock.
     */
    public static OnlineTimeUtils getInstance() {
        synchronized (OnlineTimeUtils.class) {
            if (instance == null) {
                instance = new OnlineTimeUtils();
            }
        }
        return instance;
    }

    public final void startTiming() {
        LogUtils.d(tag, "startService");
        // Without a login, timing is reset and no message is posted.
        if (!TSdkCore.getInstance().isLoggedIn) {
            seconds = 0;
            state = -1;
            return;
        }
        state = 1;
        LogUtils.d(tag, "\u5f00\u59cb\u8ba1\u65f6");
        // One chain only: a chain left from before a stop or a repeated start is dropped.
        this.timerHandler.removeMessages(1);
        // The first tick comes after 1 second; later ones come 100 seconds apart.
        this.timerHandler.sendEmptyMessageDelayed(1, 1000);
    }
}
