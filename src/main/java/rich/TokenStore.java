package rich;

import android.content.Context;

/** The number scrip of the last pre-fetch, which the login request carries as "phonescrip". */
public final class TokenStore {
    public static String read(Context context) {
        return context.getSharedPreferences("rapid_auth", Context.MODE_PRIVATE).getString("phonescrip", "");
    }

    public static void save(Context context, String scrip) {
        context.getSharedPreferences("rapid_auth", Context.MODE_PRIVATE).edit().putString("phonescrip", scrip).apply();
    }
}
