// Stand-in for the Alibaba Cloud push SDK (a push service, not rebuilt here): the calls PnSDK makes.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
