/*
 * Single-method callback receiving an int result code and a JSON result.
 */
package net;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(int code, JSONObject result);
}
