/*
 * Registers the device with Alibaba Cloud push, using the Application instance that PnApplication
 * keeps as the context. The result is only logged: on success, the service's reply and the device
 * id it reports; on failure, the error code and message.
 */
package com.pn.sdk.ali.cloud;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnLog;

public class AliCloudHelper {
    private static final String TAG = "PnSDK AliCloudHelper";

    /**
     * Registers this device with Alibaba Cloud push and logs the answer.
     */
    public static void registerPush() {
        PnLog.d(TAG, "registerPush");
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The context is the static field that PnApplication sets in onCreate, so calling this
        // before then passes null.
        pushService.register(PnApplication.mPnApplication, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                PnLog.d(TAG, "registerPush success: " + response + ", deviceId: " + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                PnLog.e(TAG, "registerPush failed: " + errorCode + ", " + errorMessage);
            }
        });
    }
}
