// Stand-in for the Alipay pay page: no Alipay is here, so a payment answers unpaid, as a user who
// backs out of the pay page (201, pay cancelled).
package com.common.alipay;

import android.app.Activity;

import dispatch.CallbackDispatcher;

public class AlipayActivity {
    public static void startPay(Activity activity, String orderInfo) {
        CallbackDispatcher.dispatch(201, null);
    }
}
