package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Install permission check.
 */
public class InstallPermission {

    /**
     * Whether this app may install packages from unknown sources. Before API 26 there is no
     * per-app switch, so the answer is yes.
     */
    public static boolean canRequestInstalls(PackageManager packageManager) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls();
    }
}
