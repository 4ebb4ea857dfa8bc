package net;

import org.json.JSONObject;

/** Told by the SDK whether its login page came up ("200087") or not. */
public interface InitListener {
    void onInit(String code, JSONObject result);
}
