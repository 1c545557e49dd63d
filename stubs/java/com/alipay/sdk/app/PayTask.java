// Stand-in for Alipay's PayTask. No payment happens here: payV2 answers as if the user cancelled
// (resultStatus "6001"), unless a test queued another answer with setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    /**
     * The activity is ignored here. The real SDK shows its payment screen over it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the result the next payV2 call returns (used once). */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        nextResult = result == null ? null : new HashMap<>(result);
    }

    /** Blocking in the real SDK; call off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        synchronized (PayTask.class) {
            if (nextResult != null) {
                Map<String, String> result = nextResult;
                nextResult = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
