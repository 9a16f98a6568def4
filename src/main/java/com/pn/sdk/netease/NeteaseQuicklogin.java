/*
 * Wraps a single QuickLogin instance, built lazily from the netease_business_id setting and the
 * application context. It offers a mobile-number prefetch whose outcome is only logged.
 * getInstance must return non-null before prefetchMobileNumber can be called. While the setting is
 * empty it returns null and keeps instance unset, so every later call reads the setting again.
 */
package com.pn.sdk.netease;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;

/**
 * The SDK's one instance over Netease's one-tap login.
 */
public class NeteaseQuicklogin {
    private static final String TAG = "PnSDK NeteaseQuicklogin";
    private static NeteaseQuicklogin instance;

    private final QuickLogin quickLogin;

    private NeteaseQuicklogin(QuickLogin quickLogin) {
        this.quickLogin = quickLogin;
    }

    /**
     * Returns null when no Netease business id is set.
     */
    public static synchronized NeteaseQuicklogin getInstance(Context context) {
        if (instance == null) {
            String businessId = PnConfigParameterUtil.getConfig("netease_business_id");
            if (TextUtils.isEmpty(businessId)) {
                PnLog.e(TAG, "no netease_business_id");
                return null;
            }
            // Taking the application context keeps the long-lived singleton from holding on to
            // whatever Activity the caller passed.
            instance = new NeteaseQuicklogin(QuickLogin.getInstance(context.getApplicationContext(), businessId));
        }
        return instance;
    }

    public void prefetchMobileNumber() {
        PnLog.d(TAG, "prefetchMobileNumber");
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String token, String mobileNumber) {
                PnLog.d(TAG, "prefetchMobileNumber success: " + mobileNumber);
            }

            @Override
            public void onGetMobileNumberError(String token, String msg) {
                PnLog.e(TAG, "prefetchMobileNumber error: " + msg);
            }
        });
    }
}
