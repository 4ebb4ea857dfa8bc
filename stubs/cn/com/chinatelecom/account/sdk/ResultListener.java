// Stand-in for the China Telecom one-key login SDK's result callback (a JSON text).
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String result);
}
