/* Stand-in for the Alipay SDK's PayTask (the billing service cannot run here): payV2 answers as
   the real one does when the user leaves without paying, so an Alipay order stays unpaid. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Result map as the SDK gives it: resultStatus "9000" would be paid; here always "6001". */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        return result;
    }
}
