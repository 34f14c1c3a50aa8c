/*
 * Checks PollingUtils' repeating tasks, each kept under an id and run on the main looper, by
 * moving a paused clock forward in multiples of PollingUtils.INTERVAL_MS. A task runs once at
 * start and once per interval until its id is stopped. stopAllPolling ends every id, and starting
 * an id that is already running replaces its task.
 */
package foundation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talriria.sdk.oversea.core.utils.PollingUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PollingUtilsTest {
    private final PollingUtils polling = PollingUtils.getInstance();

    @After
    public void stop() {
        // The instance comes from getInstance, so every id is stopped after each test to keep its
        // tasks from running into the next test.
        polling.stopAllPolling();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void repeatsUntilStopped() {
        final AtomicInteger one = new AtomicInteger();
        final AtomicInteger two = new AtomicInteger();
        polling.startPolling(1, one::incrementAndGet);
        polling.startPolling(2, two::incrementAndGet);
        advance(0);
        assertEquals(1, one.get());
        advance(PollingUtils.INTERVAL_MS * 2);
        // One run at start plus one per interval: 1 + 2 = 3.
        assertEquals(3, one.get());
        polling.stopPolling(1);
        advance(PollingUtils.INTERVAL_MS * 2);
        assertEquals(3, one.get());
        // Id 2 was never stopped, so its start run plus four intervals gives 5.
        assertEquals(5, two.get());
        polling.stopAllPolling();
        advance(PollingUtils.INTERVAL_MS * 2);
        assertEquals(5, two.get());
    }

    /** A task may stop itself (ret 10); starting an id again replaces its task. */
    @Test
    public void taskStopsItselfAndRestartReplaces() {
        final AtomicInteger old = new AtomicInteger();
        final AtomicInteger fresh = new AtomicInteger();
        polling.startPolling(1, new Runnable() {
            @Override
            public void run() {
                if (old.incrementAndGet() == 2) {
                    polling.stopPolling(1);
                }
            }
        });
        advance(PollingUtils.INTERVAL_MS * 3);
        // The task runs at time zero and after one interval; the second run stops id 1, so the
        // third interval adds nothing.
        assertEquals(2, old.get());
        polling.startPolling(2, old::incrementAndGet);
        polling.startPolling(2, fresh::incrementAndGet);
        advance(PollingUtils.INTERVAL_MS);
        assertEquals(2, old.get());
        // The second startPolling for id 2 replaces the first, so old stays at 2 while fresh runs
        // at start and after one interval.
        assertEquals(2, fresh.get());
    }
}
