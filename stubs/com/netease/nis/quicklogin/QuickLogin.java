// Stand-in for Netease's one-tap login SDK (a sign-in service, not rebuilt here): calls are logged
// under the tag "QuickLogin"; with no carrier to ask, the prefetch answers an error.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.util.Log;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

public class QuickLogin {
    private static final String TAG = "QuickLogin";

    public static QuickLogin getInstance(Context context, String businessId) {
        Log.d(TAG, "getInstance(" + businessId + ")");
        return new QuickLogin();
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        Log.d(TAG, "prefetchMobileNumber");
        listener.onGetMobileNumberError(null, "no carrier network");
    }
}
