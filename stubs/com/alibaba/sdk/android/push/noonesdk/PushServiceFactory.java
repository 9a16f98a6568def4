// Stand-in for the Alibaba Cloud push SDK (a push service, not rebuilt here): registration logs
// under the tag "AliCloudPush" and answers success with a device id made once per process.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final String deviceId = UUID.randomUUID().toString().replace("-", "");

    private static final CloudPushService service = new CloudPushService() {
        @Override
        public void register(Context context, CommonCallback callback) {
            Log.d("AliCloudPush", "register(" + context.getPackageName() + ")");
            callback.onSuccess("success");
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    };

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
