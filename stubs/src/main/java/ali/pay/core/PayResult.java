// Stand-in for the Alipay demo's PayResult: reads the fields of a payV2 answer map.
package ali.pay.core;

import java.util.Map;

public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        // The memo entry is not kept, unlike the Alipay demo's PayResult, which also offers it.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
