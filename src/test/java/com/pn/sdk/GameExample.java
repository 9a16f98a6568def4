/*
 * Runs one pass through the DataHelper calls a game makes, under Robolectric, and asserts nothing.
 * It covers setting up the third-party services, signing in from a stored token, server and level
 * reports, a payment, several events and the CN startup. Logs are echoed to standard output so the
 * run can be read. At the end it keeps the test alive until AppsFlyer's own threads have logged
 * the last event.
 */
package com.pn.sdk;

import android.app.Activity;
import android.os.Looper;

import com.pn.sdk.application.PnApplication;
import com.pn.sdk.thirdHelper.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A game's part, run under Robolectric: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws InterruptedException {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DataHelper.initialThirdParty("googleplay");
        DataHelper.initAppFlyer();
        System.out.println("TapDB device id: " + DataHelper.getTapdbDeviceId(activity));
        System.out.println("AppsFlyer " + DataHelper.getAppsflyerVer() + ", Firebase "
                + DataHelper.getFirebaseCommonVer() + " / " + DataHelper.getFirebaseMessageVer());

        // The SDK's sign-in keeps the account's JWT; here the game's account is stored directly.
        String claims = "{\"identifier\":\"player-42\",\"tapdbid\":\"tap-42\",\"uid\":\"42\",\"provider\":\"google\"}";
        // PnJwtUtil reads only the middle segment, so the header and signature are fixed text.
        // Padding is dropped because JWT segments are unpadded base64url.
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        PnApplication.mPnApplication.getSharedPreferences("pnsdk", 0).edit()
                .putString("token", "eyJhbGciOiJIUzI1NiJ9." + payload + ".signature").commit();
        DataHelper.didSignIn(activity);

        DataHelper.setServer("s7");
        DataHelper.setLevel(12);
        // trackAccount sets the server again and then reports level 13, as DataHelperTest expects
        // setServer followed by setLevel.
        DataHelper.trackAccount(activity, "s7", 13);
        DataHelper.paymentSuccess(activity, "gems_100", 4.99f, "order-1", "USD", "google");
        DataHelper.evtTrack(activity, "stdlevel", true);
        DataHelper.evtTrack(activity, "stdspend_100", true);
        DataHelper.evtTrack(activity, "tutorial_done", true);
        DataHelper.evtTrack(activity, "tutorial_done", true);
        System.out.println("Toutiao configured: " + DataHelper.hasToutiaoConfig());
        DataHelper.initThirdForCN(() -> System.out.println("initThirdForCN complete"));
        // AppsFlyer sends from its own threads: wait until it has logged the last event's data.
        for (int i = 0; i < 100 && ShadowLog.getLogs().stream()
                .noneMatch(log -> log.msg.contains("\"eventName\":\"tutorial_done\"")); i++) {
            // Each pass drains the main looper, where queued callbacks run, then sleeps 200 ms.
            // After 100 passes, about 20 seconds, the loop gives up without failing.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
    }
}
