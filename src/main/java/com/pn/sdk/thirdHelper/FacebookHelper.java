/*
 * Lazily builds one Facebook app-events reporter. The private constructor configures the Facebook
 * SDK from facebook_app_id and facebook_client_token, then creates an AppEventsLogger. Each public
 * tracking method builds its Bundle and goes through logEvent. Without facebook_app_id the logger
 * stays null, so every event is logged locally as skipped instead of being sent. PnApplication's
 * instance must exist when getInstance first runs, because the constructor passes it to the SDK.
 */
package com.pn.sdk.thirdHelper;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnUtils;

/**
 * Reports to Facebook app events; without facebook_app_id every report is skipped.
 */
public class FacebookHelper {
    private static final String TAG = "PnSDK FacebookHelper";
    private static FacebookHelper instance;

    /**
     * Null when facebook_app_id is empty; logEvent checks this before each send.
     */
    private AppEventsLogger logger;

    private FacebookHelper() {
        if (!hasFacebookAppId()) {
            PnLog.e(TAG, "no facebook_app_id, Facebook is not initialized");
            return;
        }
        FacebookSdk.setApplicationId(PnConfigParameterUtil.getConfig("facebook_app_id"));
        FacebookSdk.setClientToken(PnConfigParameterUtil.getConfig("facebook_client_token"));
        // The private_track_log setting turns on the SDK's debug output for app events.
        if (PnUtils.isPrivateTrackLog()) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        // Id and token are set first, so sdkInitialize runs with them; the logger is only created
        // after.
        FacebookSdk.sdkInitialize(PnApplication.mPnApplication);
        logger = AppEventsLogger.newLogger(PnApplication.mPnApplication);
        PnLog.d(TAG, "Facebook initialized");
    }

    public static synchronized FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    public static boolean hasFacebookAppId() {
        return !TextUtils.isEmpty(PnConfigParameterUtil.getConfig("facebook_app_id"));
    }

    public String getVersion() {
        String version = FacebookSdk.getSdkVersion();
        PnLog.d(TAG, "Facebook version: " + version);
        return version;
    }

    public void completedRegistration() {
        logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, null);
    }

    public void trackLevel(int level) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.valueOf(level));
        logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    public void trackAccount(String svrid, Integer level) {
        Bundle params = new Bundle();
        // A null level becomes the text "null", since an Integer argument picks
        // String.valueOf(Object). The server id goes under the custom key "server".
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.valueOf(level));
        params.putString("server", svrid);
        logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    public void evtUnlockedAchievement(String name) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, name);
        logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
    }

    public void evtTrackTransferred(String eventName) {
        // The caller's event name is passed through unchanged, with no parameters.
        logEvent(eventName, null);
    }

    private void logEvent(String eventName, Bundle params) {
        if (logger == null) {
            PnLog.d(TAG, "no facebook_app_id, skip " + eventName);
            return;
        }
        PnLog.d(TAG, "logEvent(" + eventName + ", " + params + ")");
        logger.logEvent(eventName, params);
    }
}
