// Stand-in for the China Telecom one-key login SDK's request timeouts; the stand-in asks no network.
package cn.com.chinatelecom.account.api;

public class CtSetting {
    public CtSetting(int connectTimeoutMs, int readTimeoutMs, int totalTimeoutMs) {
    }
}
