package com.lanvelor.fnsdk.lib.sdk;

/**
 * The answer of an FNSDK function: code 1 is success.
 */
public interface FNBack {
    void onBack(int code, String msg, FNParam data);
}
