// Stand-in for TapDB's analytics SDK (served only as downloaded AARs): the calls PnSDK makes,
// each logged with its values under the tag "TapDB".
package com.tds.tapdb.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class TapDB {
    private static final String TAG = "TapDB";

    public static void setHost(String host) {
        Log.d(TAG, "setHost(" + host + ")");
    }

    public static void init(Context context, String appId, String channel, String gameVersion) {
        Log.d(TAG, "init(" + appId + ", " + channel + ", " + gameVersion + ")");
    }

    /** An id made on first use and kept on the device. */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tapdb", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        Log.d(TAG, "getDeviceId() = " + id);
        return id;
    }

    public static void setUser(String userId) {
        Log.d(TAG, "setUser(" + userId + ")");
    }

    public static void setName(String name) {
        Log.d(TAG, "setName(" + name + ")");
    }

    public static void setLevel(int level) {
        Log.d(TAG, "setLevel(" + level + ")");
    }

    public static void setServer(String server) {
        Log.d(TAG, "setServer(" + server + ")");
    }
}
