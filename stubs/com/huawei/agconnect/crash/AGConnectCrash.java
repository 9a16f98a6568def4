// Stand-in for Huawei AppGallery Connect crash reporting (served only by Huawei's repository):
// the calls PnSDK makes, logged under the tag "AGConnectCrash".
package com.huawei.agconnect.crash;

import android.util.Log;

public class AGConnectCrash {
    private static final AGConnectCrash instance = new AGConnectCrash();

    public static AGConnectCrash getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        Log.d("AGConnectCrash", "setUserId(" + userId + ")");
    }
}
