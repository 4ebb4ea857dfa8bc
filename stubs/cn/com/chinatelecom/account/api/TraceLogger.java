// Stand-in for the China Telecom one-key login SDK's log sink type; the stand-in logs nothing.
package cn.com.chinatelecom.account.api;

public interface TraceLogger {
}
