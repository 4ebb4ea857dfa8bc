/*
 * Reads the app's own identity: its package name and a hex SHA-1 fingerprint of its first signing
 * certificate.
 */
package common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PackageSignatureUtils {
    /** SHA-1 of the package's signing certificate in hex; "" when it has none, null without a context. */
    public static String getSignature(Context context) throws NoSuchAlgorithmException, PackageManager.NameNotFoundException {
        if (context == null) {
            return null;
        }
        // getPackageInfo throws NameNotFoundException when the package name is not found, and the
        // exception passes to the caller.
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        // Only the first signature is hashed. Each of the 20 digest bytes becomes two lowercase
        // hex digits, e.g. 0x0A gives "0a", so the result has 40 characters.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
