package com.pn.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.pn.sdk.application.PnApplication;

import java.util.Arrays;
import java.util.UUID;

public class PnUtils {
    private static final String TAG = "PnSDK PnUtils";
    /** The SDK's SharedPreferences file. */
    private static final String PREFS = "pnsdk";

    public static boolean isCN() {
        return "cn".equalsIgnoreCase(PnConfigParameterUtil.getConfig("region"));
    }

    public static boolean isPrivateTrackLog() {
        return "true".equalsIgnoreCase(PnConfigParameterUtil.getConfig("private_track_log"));
    }

    public static SharedPreferences getPreferences() {
        return PnApplication.mPnApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A random UUID made on first use and kept, so the same value comes back later.
     */
    public static synchronized String getGuid() {
        SharedPreferences preferences = getPreferences();
        String guid = preferences.getString("guid", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            preferences.edit().putString("guid", guid).apply();
            PnLog.d(TAG, "new guid: " + guid);
        }
        return guid;
    }

    /**
     * Hands the device id to listener: ANDROID_ID, or else the GUID.
     */
    public static void initDeviceId(Context context, IDeviceIdListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = getGuid();
        }
        listener.onDeviceId(id);
    }

    /**
     * Whether provider is one of the comma-separated login providers in the settings.
     */
    public static boolean containProvider(String provider) {
        String providers = PnConfigParameterUtil.getConfig("providers");
        return Arrays.asList(providers.replace(" ", "").split(",")).contains(provider);
    }

    public interface IDeviceIdListener {
        void onDeviceId(String id);
    }
}
