// Stand-in for Netease's one-tap login SDK (a sign-in service, not rebuilt here): the prefetch answer.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String token, String mobileNumber);

    void onGetMobileNumberError(String token, String msg);
}
