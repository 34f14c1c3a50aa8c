package floatwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.floatball.FloatBallView;
import com.talriria.sdk.oversea.core.utils.PollingUtils;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import util.ScreenUtils;

/** The ball after login, drag and dock, half-hide, the user-info poll, logout. */
public class FloatBallTest extends FloatTestBase {

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        ball().touchListener.onTouch(v, e);
        e.recycle();
    }

    @Test
    public void ballDocksHidesAndFollowsTheSession() throws Exception {
        startLoggedIn();
        FloatBallView ball = ball();
        int width = ScreenUtils.getScreenWidth(activity);
        assertTrue(ball.showing);
        assertTrue(ball.rootView.isAttachedToWindow());
        assertEquals(0, ball.layoutParams.x);

        // Drag the full logo past the middle and let go: it docks at the right edge, saved.
        touch(ball.logoShowLeft, MotionEvent.ACTION_DOWN, 10, 500);
        touch(ball.logoShowLeft, MotionEvent.ACTION_MOVE, 10 + width * 0.4f, 520);
        touch(ball.logoShowLeft, MotionEvent.ACTION_MOVE, 10 + width * 0.7f, 540);
        touch(ball.logoShowLeft, MotionEvent.ACTION_UP, 10 + width * 0.7f, 540);
        assertEquals(width, ball.layoutParams.x);
        assertEquals(width, TSdkCore.getInstance().spHelper.sharedPreferences.getInt("tr_float_ball_x", -1));
        assertEquals(ball.layoutParams.y, TSdkCore.getInstance().spHelper.sharedPreferences.getInt("tr_float_ball_y", -1));

        // 2.5 s later only the right half logo shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, ball.logoHideRight.getVisibility());
        assertEquals(View.GONE, ball.logoShowLeft.getVisibility());

        // Touching the half logo opens the menu; dragging it back left docks at x = 0.
        touch(ball.logoHideRight, MotionEvent.ACTION_DOWN, width - 5, 540);
        assertEquals(View.VISIBLE, ball.containLeftLayout.getVisibility());
        touch(ball.logoHideRight, MotionEvent.ACTION_MOVE, width - 300, 540);
        touch(ball.logoHideRight, MotionEvent.ACTION_UP, width - 300, 540);
        assertEquals(width, ball.layoutParams.x);

        // Hide entry removes the ball from the window.
        menu("tr_fl_hide_left");
        assertFalse(ball.showing);
        assertFalse(ball.rootView.isAttachedToWindow());

        // Shown again, it comes back on the saved side; logout hides it.
        TSdkCore.getInstance().openFloatBallView();
        assertTrue(ball.showing);
        assertEquals(width, ball.layoutParams.x);
        TSdkAPI.getInstance().userLogout();
        settle(200);
        assertFalse(ball.showing);
    }

    @Test
    public void userInfoPollHidesTheBallAndStopsOnTen() throws Exception {
        String uid = startLoggedIn();
        FloatBallView ball = ball();
        await(() -> !server.requests("selectInfo").isEmpty());
        settle(200);
        assertEquals(View.VISIBLE, ball.rootView.getVisibility());
        assertTrue(TSdkCore.getInstance().floatWindowManager.floatBallVisible);

        // The server closes the account: the next poll answers 10, the ball hides, polling stops.
        Method byUid = Class.forName("backend.AccountEndpoints").getDeclaredMethod("byUid", String.class);
        byUid.setAccessible(true);
        Object account = byUid.invoke(null, uid);
        Field closed = account.getClass().getDeclaredField("closed");
        closed.setAccessible(true);
        closed.setBoolean(account, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PollingUtils.INTERVAL_MS + 1000));
        await(() -> ball.rootView.getVisibility() == View.GONE);
        assertFalse(TSdkCore.getInstance().floatWindowManager.floatBallVisible);
        int polls = server.requests("selectInfo").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PollingUtils.INTERVAL_MS * 3));
        settle(300);
        assertEquals(polls, server.requests("selectInfo").size());
    }
}
