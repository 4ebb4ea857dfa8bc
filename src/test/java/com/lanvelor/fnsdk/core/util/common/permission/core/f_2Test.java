package com.lanvelor.fnsdk.core.util.common.permission.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class f_2Test {

    @Test
    public void followsTheInstallUnknownAppsSwitch() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setCanRequestPackageInstalls(false);
        assertFalse(f_2.a(pm));
        shadowOf(pm).setCanRequestPackageInstalls(true);
        assertTrue(f_2.a(pm));
    }
}
