// Stand-in for what the carriers' one-key login gateways know: the number of the device's SIM
// (from TelephonyManager), and an access token for it that UnionLoginEndpoints reads back.
package signin;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public final class SimNumber {
    /** The SIM's 11-digit number, or null when the SIM has none. */
    public static String of(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String line = manager == null ? null : manager.getLine1Number();
        String number = line == null ? "" : line.replaceAll("\\D", "");
        return number.length() < 11 ? null : number.substring(number.length() - 11);
    }

    public static String masked(String number) {
        return number.substring(0, 3) + "****" + number.substring(7);
    }

    /** base64url of "number:nonce". */
    public static String token(String number) {
        return Base64.getUrlEncoder().encodeToString(
                (number + ":" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
    }
}
