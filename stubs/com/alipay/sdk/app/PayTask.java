// Stand-in for the Alipay SDK's pay call (PayTask.payV2): no Alipay is here, so a payment answers
// as a user who backs out of the pay page: resultStatus 6001, unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks until the payment ends; resultStatus 9000 paid, 6001 cancelled, any other failed. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
