/*
 * Checks that the online timer sends retain events to the analytics layer at 5, 10, 20 and 30
 * minutes of foreground play, and that it pauses while the game is stopped. Time moves only by
 * idling the main looper, so the timer is expected to run there. seconds is reset first because it
 * is a static that would otherwise carry over from earlier tests.
 */
package floatwin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.floatwindow.utils.OnlineTimeUtils;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** retain_5min ... retain_30min reach the tracking layer at their minutes while logged in. */
public class OnlineTimeTest extends FloatTestBase {

    private List<String> retainEvents() {
        List<String> names = new ArrayList<>();
        for (Pair<String, android.os.Bundle> e : FirebaseAnalytics.getInstance(activity).loggedEvents) {
            // Only retain events are kept, because login also logs other events into the same
            // list.
            if (e.first.startsWith("retain_")) {
                names.add(e.first);
            }
        }
        return names;
    }

    private static void minutes(double m) {
        // Converts minutes to milliseconds and runs every main-looper task due in that span; 4.9
        // minutes, for example, becomes 294000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (m * 60000)));
    }

    @Test
    public void retentionEventsAtTheirMinutes() throws Exception {
        OnlineTimeUtils.seconds = 0;
        String uid = startLoggedIn();
        FirebaseAnalytics.getInstance(activity).loggedEvents.clear();
        minutes(4.9);
        assertEquals(0, retainEvents().size());
        minutes(0.2);
        assertEquals(List.of("retain_5min"), retainEvents());
        // Paused while the game is in the background; the time so far is kept.
        TSdkAPI.getInstance().onStop();
        minutes(10);
        assertEquals(1, retainEvents().size());
        TSdkAPI.getInstance().onResume();
        // 5.1 minutes before the stop plus 25.1 after the resume gives 30.2, just past the
        // 30-minute mark. The 10 minutes while stopped do not count.
        minutes(25.1);
        assertEquals(List.of("retain_5min", "retain_10min", "retain_20min", "retain_30min"), retainEvents());
        for (Pair<String, android.os.Bundle> e : FirebaseAnalytics.getInstance(activity).loggedEvents) {
            if (e.first.equals("retain_30min")) {
                assertEquals(uid, e.second.getString("uid"));
            }
        }
    }
}
