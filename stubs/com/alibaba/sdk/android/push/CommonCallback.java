// Stand-in for the Alibaba Cloud push SDK (a push service, not rebuilt here): its answer callback.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
