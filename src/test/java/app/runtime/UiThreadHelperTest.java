/*
 * Uses the main looper's fake clock to check that runOnUiIfAllowed holds a runnable while UI is
 * not allowed, and that its delay is counted from allowUi.
 */
package app.runtime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiThreadHelperTest {

    @Test
    public void runnableWaitsForAllowUiThenRunsAfterItsDelay() {
        UiThreadHelper.uiAllowed = false;   // as in a new process (statics outlive other tests)
        AtomicInteger runs = new AtomicInteger();
        UiThreadHelper.runOnUiIfAllowed(runs::incrementAndGet, null, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A whole second passes and nothing runs, because UI is still not allowed.
        assertEquals(0, runs.get());

        UiThreadHelper.allowUi(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(0, runs.get());
        // 199 ms plus 1 ms reaches the 200 ms delay exactly, so the runnable runs once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, runs.get());
    }
}
