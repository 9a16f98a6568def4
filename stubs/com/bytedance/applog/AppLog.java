// Stand-in for Toutiao's AppLog SDK (not served here): the calls PnSDK makes, each logged with its
// values under the tag "AppLog" and handed to the InitConfig's ILogger when one is set.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init(" + initConfig.appId + ", " + initConfig.channel + ", uriConfig " + initConfig.uriConfig
                + ", enablePlay " + initConfig.enablePlay + ", autoStart " + initConfig.autoStart + ")");
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID(" + id + ")");
    }

    public static void onEventV3(String event, JSONObject params) {
        log("onEventV3(" + event + ", " + params + ")");
    }

    private static void log(String msg) {
        Log.d("AppLog", msg);
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
