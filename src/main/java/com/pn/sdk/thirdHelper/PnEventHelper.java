package com.pn.sdk.thirdHelper;

import android.content.SharedPreferences;

import com.pn.sdk.utils.PnUtils;

public class PnEventHelper {
    private static final PnEventHelper instance = new PnEventHelper();

    public static PnEventHelper getInstance() {
        return instance;
    }

    /**
     * Whether eventName was already tracked on this install; records it when it was not.
     */
    public synchronized boolean trackedEvent(String eventName) {
        SharedPreferences preferences = PnUtils.getPreferences();
        String key = "tracked_event_" + eventName;
        if (preferences.getBoolean(key, false)) {
            return true;
        }
        preferences.edit().putBoolean(key, true).apply();
        return false;
    }
}
