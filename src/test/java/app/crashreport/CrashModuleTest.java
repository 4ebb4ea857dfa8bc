/*
 * Checks CrashModule's init guard under Robolectric. A null context leaves the module
 * uninitialised. The first init with a real context creates the CrashContext singleton and logs
 * the handler registration, and a second init changes neither.
 */
package app.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import crashcore.CrashContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashModuleTest {

    @Test
    public void initNeedsAContextAndRunsOnce() {
        CrashModule module = CrashModule.getInstance();
        module.init(null, false, null);
        assertFalse(module.isInitialized());

        module.init(RuntimeEnvironment.getApplication(), false, null);
        assertTrue(module.isInitialized());
        CrashContext context = CrashContext.getInstance();
        assertNotNull(context);
        // The second init passes a different flag, yet it must keep the same CrashContext and must
        // not log a second registration.
        module.init(RuntimeEnvironment.getApplication(), true, null);
        assertSame(context, CrashContext.getInstance());
        assertEquals(1, ShadowLog.getLogsForTag("CrashModule").stream()
                .filter(log -> log.msg.equals("crash handler registered")).count());
    }
}
