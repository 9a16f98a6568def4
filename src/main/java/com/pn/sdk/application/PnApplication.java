/*
 * Publishes the running Application in a static field for code that has no Context.
 */
package com.pn.sdk.application;

import android.app.Application;

public class PnApplication extends Application {
    public static PnApplication mPnApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mPnApplication = this;
    }
}
