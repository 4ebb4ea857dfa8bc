package rich;

import android.content.Context;

import com.google.gson.Gson;

/** Keeps the last successful init answer (the carriers' app ids and keys) in the app's preferences. */
public class ConfigStore {
    public final Context context;

    public ConfigStore(Context context) {
        this.context = context;
    }

    public void save(InitBean bean) {
        context.getSharedPreferences("rapid_auth", Context.MODE_PRIVATE).edit()
                .putString("init", new Gson().toJson(bean)).apply();
    }
}
