package com.common.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import dispatch.CallbackDispatcher;

/**
 * The Alipay pay page: hands the order to the Alipay SDK's pay call on a worker thread, and its
 * result goes on as 200 paid, 201 cancelled, or 202 failed with its "errorno"; then the page closes.
 */
public class AlipayActivity extends Activity {
    private static final String ORDER_INFO = "orderInfo";

    public static void startPay(Activity activity, String orderInfo) {
        activity.startActivity(new Intent(activity, AlipayActivity.class).putExtra(ORDER_INFO, orderInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String orderInfo = getIntent().getStringExtra(ORDER_INFO);
        new Thread(() -> {
            Map<String, String> result = new PayTask(this).payV2(orderInfo, true);
            runOnUiThread(() -> {
                onPayResult(result);
                finish();
            });
        }).start();
    }

    private void onPayResult(Map<String, String> result) {
        String status = result.get("resultStatus");
        if ("9000".equals(status)) {
            CallbackDispatcher.dispatch(200, null);
        } else if ("6001".equals(status)) {
            CallbackDispatcher.dispatch(201, null);
        } else {
            Map<String, Object> error = new HashMap<>();
            error.put("errorno", status);
            error.put("msg", result.get("memo"));
            CallbackDispatcher.dispatch(202, error);
        }
    }
}
