// Stand-in for TapTap's compliance SDK (a real-name service that can't be had here): the play-check answer.
package com.taptap.sdk.compliance;

public interface TapTapComplianceCallback {
    void onComplianceResult(int code);
}
