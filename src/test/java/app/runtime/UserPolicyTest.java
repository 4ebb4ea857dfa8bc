/*
 * Checks that the policy starts unaccepted and that acceptPolicy stores a positive user_policy_ok
 * value in UserPrefs. The app's metadata holds only APP_BUILDTYPE, with no channel entry.
 */
package app.runtime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPolicyTest {

    @Test
    public void consentIsAskedOnceAndKeptWhenChannelMetadataIsMissing() throws Exception {
        com.ixrevo.main.AppRunner.newProcess();   // statics outlive other tests
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("APP_BUILDTYPE", "release");
        // The shadow package info is edited so that this bundle is the app's whole metadata.
        // ChannelUtils and UserPrefs are then pointed at the same application.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        ChannelUtils.application = app;
        UserPrefs.setContext(app);

        assertFalse(UserPolicy.isPolicyAccepted());
        UserPolicy.acceptPolicy();
        assertTrue(UserPrefs.getInt("user_policy_ok", 0) > 0);
    }
}
