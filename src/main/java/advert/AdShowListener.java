/*
 * Decorates the game's TRAdvertCallBack for one ad show. Each event is first tracked through the
 * TrackManager singleton while the core reports a logged-in user, then passed on to the game's
 * callback if one was given. The only state is the completed flag: onCompleted sets it and
 * onClosed reads it to tell a finished ad from one cut short. The flag is never reset, so one
 * instance serves a single show.
 */
package advert;

import com.talriria.sdk.oversea.core.advert.TRAdvertCallBack;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.manager.TrackManager;

/**
 * Wraps the game's ad callback: each event goes to the game and is tracked (show, click,
 * complete, and break when the ad is closed before it completed), with the score and level the
 * game passed to showAdvert. Tracking needs the logged-in user, so it is skipped once the user has
 * logged out.
 */
public class AdShowListener implements TRAdvertCallBack {
    private final TSdkCore core;
    private final TRAdvertCallBack callBack;
    private final String score;
    private final String level;
    /**
     * Stays true after the first onCompleted, so a close that follows tracks no break.
     */
    private boolean completed = false;

    public AdShowListener(TSdkCore core, TRAdvertCallBack callBack, String score, String level) {
        this.core = core;
        this.callBack = callBack;
        this.score = score;
        this.level = level;
    }

    @Override
    public void onShow() {
        // isLoggedIn is read at each event, not at construction, so a logout during the ad stops
        // tracking for the later events.
        if (core.isLoggedIn) {
            TrackManager.getInstance().trackAdOnShow(score, level);
        }
        // The game may pass no callback; events are then only tracked.
        if (callBack != null) {
            callBack.onShow();
        }
    }

    @Override
    public void onError(String msg) {
        if (callBack != null) {
            callBack.onError(msg);
        }
    }

    @Override
    public void onClick() {
        if (core.isLoggedIn) {
            TrackManager.getInstance().trackAdOnClick(score, level);
        }
        if (callBack != null) {
            callBack.onClick();
        }
    }

    @Override
    public void onCompleted() {
        completed = true;
        if (core.isLoggedIn) {
            TrackManager.getInstance().trackAdOnComplete(score, level);
        }
        if (callBack != null) {
            callBack.onCompleted();
        }
    }

    @Override
    public void onClosed() {
        if (!completed && core.isLoggedIn) {
            TrackManager.getInstance().trackAdOnbBreak(score, level);
        }
        if (callBack != null) {
            callBack.onClosed();
        }
    }
}
