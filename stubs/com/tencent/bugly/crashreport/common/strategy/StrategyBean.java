// Stand-in for the Bugly SDK's report-strategy bean.
package com.tencent.bugly.crashreport.common.strategy;

public class StrategyBean {
}
