/*
 * Checks, under Robolectric, what DataHelper tells each analytics, push and login service. The
 * results are read back from the messages the stub services log under their own tags and from
 * AppsFlyer's stored properties. Before each test, an account token with fixed claims is stored,
 * the services are set up, sign-in runs, and the log is cleared, so each test sees only its own
 * calls. AppsFlyer sends from its own threads, so its events are awaited by polling the log for
 * its "preparing data" message.
 */
package com.pn.sdk.thirdHelper;

import static com.appsflyer.AppsFlyerProperties.ADDITIONAL_CUSTOM_DATA;
import static com.appsflyer.AppsFlyerProperties.APP_USER_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appsflyer.AppsFlyerProperties;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
    private Activity activity;

    /** Signed in as a game would be, with every service of the test settings set up. */
    @Before
    public void signIn() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each claim has a distinct value so the reports show which one each service got: TapDB
        // gets tapdbid as user and uid as name, while AppLog and AppsFlyer get identifier.
        storeToken(jwt("{\"identifier\":\"acc-7\",\"tapdbid\":\"tap-7\",\"uid\":\"77\",\"provider\":\"google\"}"));
        DataHelper.initialThirdParty("test_channel");
        DataHelper.initAppFlyer();
        DataHelper.didSignIn(activity);
        // Clearing here keeps the setup's own log lines out of every test's expectations.
        ShadowLog.clear();
    }

    @Test
    public void initialThirdPartyInitsTapDB() {
        DataHelper.initialThirdParty("huawei");
        // Calling again with another channel makes TapDB set its host and init anew, with the
        // channel as the second init argument.
        assertEquals("setHost(https://tapdb.example.com)\ninit(tapdb-test-app, huawei, null)", told("TapDB"));
    }

    @Test
    public void tapdbDeviceIdIsKept() {
        String id = DataHelper.getTapdbDeviceId(activity);
        // 36 is the length of a dashed UUID string: 32 hex digits plus four dashes.
        assertEquals(36, id.length());
        assertEquals(id, DataHelper.getTapdbDeviceId(activity));
    }

    @Test
    public void initAppFlyerPassesGuidWithoutDashes() throws Exception {
        DataHelper.initAppFlyer();
        // AppsFlyer's custom data carries the SDK GUID, with dashes removed as guid() builds it,
        // under ta_distinct_id.
        assertEquals(guid(), new JSONObject(appsFlyer(ADDITIONAL_CUSTOM_DATA)).get("ta_distinct_id"));
    }

    @Test
    public void appsflyerVersion() {
        assertEquals("version: 6.10.3 (build 235)", DataHelper.getAppsflyerVer());
    }

    @Test
    public void didSignInTellsEachService() throws Exception {
        DataHelper.didSignIn(activity);
        assertEquals("setUser(tap-7)\nsetName(77)", told("TapDB"));
        // Each sign-in inits AppLog again. The register event carries the token's provider, while
        // log_in's method is empty.
        assertEquals("init(100200, test_channel, uriConfig 0, enablePlay true, autoStart true)\nonResume\n"
                + "onEventV3(register, {\"method\":\"google\",\"is_success\":true})\nsetUserUniqueID(acc-7)\n"
                + "onEventV3(log_in, {\"method\":\"\",\"is_success\":true})", told("AppLog"));
        assertEquals("acc-7", appsFlyer(APP_USER_ID));
        JSONObject custom = new JSONObject(appsFlyer(ADDITIONAL_CUSTOM_DATA));
        assertEquals(guid(), custom.get("ta_distinct_id"));
        assertEquals("acc-7", custom.get("ta_account_id"));
        // Waits for AppsFlyer's registration event whose values mention the registration-method
        // key.
        appsFlyerSent("af_complete_registration", "af_registration_method");
        assertEquals("logEvent(login, null)", told("FirebaseAnalytics"));
        assertEquals("", told("AGConnectCrash"));
        // Without facebook_app_id, Facebook is told nothing.
        assertEquals("no facebook_app_id, skip fb_mobile_complete_registration", told("PnSDK FacebookHelper"));
        assertEquals("", told("FacebookSDK.AppEvents"));
    }

    @Test
    public void didSignInWithMissingClaims() {
        storeToken(jwt("{\"identifier\":\"acc-8\"}"));
        DataHelper.didSignIn(activity);
        // With no tapdbid, TapDB's user is set from the identifier instead, and setName is left
        // out for the missing uid.
        assertEquals("setUser(acc-8)", told("TapDB"));
        assertEquals("acc-8", appsFlyer(APP_USER_ID));
        // With no provider claim, no register event is sent, so onResume is followed directly by
        // setUserUniqueID.
        assertTrue(told("AppLog").endsWith("onResume\nsetUserUniqueID(acc-8)\n"
                + "onEventV3(log_in, {\"method\":\"\",\"is_success\":true})"));

        // An empty token and one whose payload is not valid base64url both parse to no claims.
        // Nothing then identifies the user, yet log_in is still sent.
        for (String token : new String[] {"", "eyJ0eXAiOiJKV1QifQ.%%%.sig"}) {
            storeToken(token);
            ShadowLog.clear();
            DataHelper.didSignIn(activity);
            assertEquals("", told("TapDB"));
            // AppsFlyer's user id becomes empty rather than staying acc-8 from the earlier
            // sign-in.
            assertEquals("", appsFlyer(APP_USER_ID));
            assertTrue(told("AppLog").endsWith("onResume\nonEventV3(log_in, {\"method\":\"\",\"is_success\":true})"));
        }
    }

    @Test
    public void setLevelReportsTheLevel() throws Exception {
        DataHelper.setLevel(31);
        assertEquals("setLevel(31)", told("TapDB"));
        assertEquals("onEventV3(update_level, {\"lev\":31})", told("AppLog"));
        assertEquals("logEvent(level_up, Bundle[{level=31}])", told("FirebaseAnalytics"));
        appsFlyerSent("af_level_achieved", "{\"af_level\":31}");
    }

    @Test
    public void setServerTellsTapDB() {
        DataHelper.setServer("s9");
        assertEquals("setServer(s9)", told("TapDB"));
    }

    @Test
    public void trackAccountReportsServerAndLevel() throws Exception {
        DataHelper.trackAccount(activity, "s3", 32);
        // trackAccount sets the server before the level, then reports the level the same way
        // setLevel does.
        assertEquals("setServer(s3)\nsetLevel(32)", told("TapDB"));
        assertEquals("onEventV3(update_level, {\"lev\":32})", told("AppLog"));
        assertEquals("logEvent(level_up, Bundle[{level=32}])", told("FirebaseAnalytics"));
        appsFlyerSent("af_level_achieved", "{\"af_level\":32}");
    }

    @Test
    public void paymentSuccessReportsPositivePrices() throws Exception {
        DataHelper.paymentSuccess(activity, "gem_box", 0f, "o-0", "USD", "wechat");
        assertEquals("", told("AppLog"));

        DataHelper.paymentSuccess(activity, "gem_box", 4.99f, "o-1", "USD", "wechat");
        // AppLog gets 4.99 as 4, a fixed currency symbol instead of the USD passed in, and an
        // empty content type.
        assertEquals("onEventV3(purchase, {\"content_type\":\"\",\"content_name\":\"gem_box\",\"content_id\":\"gem_box\","
                + "\"content_num\":1,\"payment_channel\":\"wechat\",\"currency\":\"¥\",\"is_success\":true,"
                + "\"currency_amount\":4})", told("AppLog"));
        JSONObject value = appsFlyerSent("af_purchase", "gem_box");
        assertEquals(4.99, value.getDouble("af_revenue"), 0.001);
        // af_content_type is google here, not the payment channel passed in.
        assertEquals("google", value.get("af_content_type"));
        assertEquals("USD", value.get("af_currency"));
    }

    @Test
    public void evtTrackDeduplicatesOnlyWhenAsked() {
        for (int i = 0; i < 2; i++) {
            // Across both rounds, boss_down is sent once. dupchest, though passed true, and chest,
            // passed false, are sent every time, as the expected log shows.
            DataHelper.evtTrack(activity, "boss_down", true);
            DataHelper.evtTrack(activity, "dupchest", true);
            DataHelper.evtTrack(activity, "chest", false);
        }
        assertEquals("onEventV3(boss_down, {})\nonEventV3(dupchest, {})\nonEventV3(chest, {})\n"
                + "onEventV3(dupchest, {})\nonEventV3(chest, {})", told("AppLog"));
    }

    @Test
    public void evtTrackMapsNames() throws Exception {
        // stdlevel reaches Firebase, Facebook and AppsFlyer as their add-to-cart events.
        // stdspend_100 gives Facebook an extra Donate event before its own name. level_clear keeps
        // its name, except that Facebook gets it as achievement unlocked.
        DataHelper.evtTrack(activity, "stdlevel", true);
        DataHelper.evtTrack(activity, "stdspend_100", true);
        DataHelper.evtTrack(activity, "level_clear", true);
        assertEquals("onEventV3(stdlevel, {})\nonEventV3(stdspend_100, {})\nonEventV3(level_clear, {})", told("AppLog"));
        // Only the unmapped name comes with an empty Bundle; the mapped ones send null parameters.
        assertEquals("logEvent(add_to_cart, null)\nlogEvent(stdspend_100, null)\nlogEvent(level_clear, Bundle[{}])",
                told("FirebaseAnalytics"));
        assertEquals("no facebook_app_id, skip fb_mobile_add_to_cart\nno facebook_app_id, skip Donate\n"
                + "no facebook_app_id, skip stdspend_100\nno facebook_app_id, skip fb_mobile_achievement_unlocked",
                told("PnSDK FacebookHelper"));
        appsFlyerSent("af_add_to_cart", "");
        appsFlyerSent("stdspend_100", "");
        appsFlyerSent("level_clear", "");
    }

    @Test
    public void toutiaoIsConfigured() {
        assertTrue(DataHelper.hasToutiaoConfig());
    }

    @Test
    public void initThirdForCNCompletesAfterTheDeviceId() {
        List<String> completed = new ArrayList<>();
        // The callback captures the DataHelper log at the moment it runs. So the assertions show
        // it ran exactly once, after the device id was logged.
        DataHelper.initThirdForCN(() -> completed.add(told("PnSDK DataHelper")));
        assertEquals(1, completed.size());
        assertTrue(completed.get(0).endsWith("onDeviceId: " + PnUtils.getGuid()));
        assertEquals("register(org.robolectric.default)", told("AliCloudPush"));
        assertTrue(told("QuickLogin").endsWith("prefetchMobileNumber"));
    }

    private static String jwt(String claims) {
        // The claims JSON becomes the middle segment, as unpadded base64url, which is the only
        // part PnJwtUtil decodes.
        return "eyJhbGciOiJIUzI1NiJ9."
                + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    private static void storeToken(String token) {
        // commit() writes synchronously, so the token is in place before the next call reads it.
        PnApplication.mPnApplication.getSharedPreferences("pnsdk", 0).edit().putString("token", token).commit();
    }

    private static String guid() {
        return PnUtils.getGuid().replace("-", "");
    }

    /** What a service was told: the messages it logged under its tag. */
    private static String told(String tag) {
        // Joins the messages with newlines, giving "" when the tag logged nothing; the empty
        // expectations rely on this.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    private static String appsFlyer(String property) {
        return AppsFlyerProperties.getInstance().getString(property);
    }

    /** Waits for AppsFlyer, which sends from its own threads, to prepare eventName; returns its values. */
    private static JSONObject appsFlyerSent(String eventName, String valueText) throws Exception {
        // Runs up to 300 rounds of 100 ms, about 30 seconds. Each round rescans the whole log,
        // then drains the main looper. The method fails only after the last round.
        for (int i = 0; i < 300; i++) {
            for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
                int at = log.msg.indexOf("preparing data: ");
                if (at >= 0) {
                    // 16 is the length of "preparing data: ", so the text after it is parsed as
                    // JSON.
                    JSONObject data = new JSONObject(log.msg.substring(at + 16));
                    // Takes the first match whose value text contains valueText; an empty
                    // valueText matches any value for that event.
                    if (eventName.equals(data.optString("eventName")) && data.optString("eventValue").contains(valueText)) {
                        // eventValue is itself JSON text, so it is parsed again for the caller.
                        return new JSONObject(data.getString("eventValue"));
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        throw new AssertionError("AppsFlyer did not send " + eventName);
    }
}
