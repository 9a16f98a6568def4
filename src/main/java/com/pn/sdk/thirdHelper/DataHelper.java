/*
 * Forwards the SDK's analytics calls (sign-in, level, server, purchase and named custom events) to
 * several trackers: TapDB, AppsFlyer, the Toutiao AppLog library, Facebook through FacebookHelper,
 * Firebase Analytics and, on HarmonyOS, Huawei crash reporting. Each tracker is switched on by a
 * config key read through PnConfigParameterUtil. The init methods record the result in static
 * flags, and the reporting methods check those flags before touching a library, so reports made
 * before init skip that tracker. Toutiao is set up lazily inside didSignIn, while Firebase has no
 * flag and is fetched on demand whenever the region is not CN.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.agconnect.crash.AGConnectCrash;
import com.pn.sdk.PnSDK;
import com.pn.sdk.ali.cloud.AliCloudHelper;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.huawei.HuaweiHelper;
import com.pn.sdk.netease.NeteaseQuicklogin;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnJwtUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnUtils;
import com.tds.tapdb.sdk.TapDB;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * All members are static, so the flags and the Firebase instance are shared by every caller in the
 * process.
 */
public class DataHelper {
    private static final String TAG = "PnSDK DataHelper";

    /**
     * Stays null in CN because initialThirdParty skips it there; elsewhere
     * firebaseAnalyticsLogEvent fills it if it is still null.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Becomes true only when initTapDB finds a "tapdb" app id; it gates every TapDB.setUser,
     * setLevel and setServer call.
     */
    private static boolean hasTapDB = false;
    /**
     * Mirrors whether the "appflyer" dev key is configured; getAppsflyerVer also relies on it to
     * avoid querying an uninitialized library.
     */
    private static boolean hasAppflyer = false;
    /**
     * Set as soon as "toutiao_appid" exists, even when a missing channel then keeps AppLog.init
     * from running.
     */
    private static boolean hasToutiao = false;

    public static void initialThirdParty(String channel) {
        // Obtain the FirebaseAnalytics instance.
        if (!PnUtils.isCN()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(PnApplication.mPnApplication);
        }
        // Obtain the Facebook instance.
        FacebookHelper.getInstance().getVersion();
        // TapDB is the only tracker this method configures; AppsFlyer is set up separately through
        // initAppFlyer.
        initTapDB(channel);
    }

    /**
     * The flag is set to true before TapDB.init runs, so if init throws, the exception reaches the
     * caller with hasTapDB already true.
     */
    private static void initTapDB(String channel) {
        PnLog.d(TAG, "initTapdb channel: " + channel);

        String tapdbAppId = PnConfigParameterUtil.getConfig("tapdb");
        if (!TextUtils.isEmpty(tapdbAppId)) {
            PnLog.d(TAG, "存在TapDB配置，初始化TapDB...");

            // The host override is optional and is applied before TapDB.init, only when
            // "tapdb_host" is non-empty.
            String tapdbDomain = PnConfigParameterUtil.getConfig("tapdb_host");
            if (!TextUtils.isEmpty(tapdbDomain)) {
                PnLog.d(TAG, "TapDB.setHost(" + tapdbDomain + ")");
                //设置服务器地址，仅做数据上报功变更的接口域名
                TapDB.setHost(tapdbDomain);
            }

            hasTapDB = true;
            //初始化sdk
            PnLog.d(TAG, "TapDB.init(" + tapdbAppId + ", " + channel + ", null)");

            TapDB.init(PnApplication.mPnApplication, tapdbAppId, channel, null);
            PnLog.d(TAG, "TapDB.init结束");
        } else {
            PnLog.e(TAG, "不存在TapDB配置");
            hasTapDB = false;
        }
    }

    /**
     * Checks the config key directly instead of hasTapDB, so it does not depend on initTapDB
     * having run; it returns "" when the key is missing or when TapDB.getDeviceId throws.
     */
    public static String getTapdbDeviceId(Context context) {
        PnLog.d(TAG, "getTapdbDeviceId()");
        String did = "";
        String tapdbAppId = PnConfigParameterUtil.getConfig("tapdb");
        if (!TextUtils.isEmpty(tapdbAppId)) {
            //获取设备id
            try {
                did = TapDB.getDeviceId(context);
            } catch (Exception ex) {
                PnLog.e(TAG, "getTapdbDeviceId error: " + ex.getMessage());
                ex.printStackTrace();
            }
        } else {
            PnLog.e(TAG, "不存在TapDB配置");
        }

        return did;
    }

    /**
     * Does nothing but log and clear hasAppflyer when the dev key is empty; otherwise it runs
     * init, then start, then optional debug logging, then attaches the guid.
     */
    public static void initAppFlyer() {

        PnLog.d(TAG, "初始化AppFlyer...");

        String appflyerDevKey = PnConfigParameterUtil.getConfig("appflyer");
        if (TextUtils.isEmpty(appflyerDevKey)) {
            PnLog.d(TAG, "没有配置AppFlyer,return!");
            hasAppflyer = false;

        } else {
            hasAppflyer = true;
            // The listener only logs the attribution maps and errors it receives; nothing is
            // stored or passed on to other trackers.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                // gets called on successful install conversion data.
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    for (String attrName : conversionData.keySet())
                        PnLog.d(TAG, "AppFlyer,attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                // gets called on any error during install conversion.
                @Override
                public void onConversionDataFail(String errorMessage) {
                    PnLog.e(TAG, "AppFlyer,error getting conversion data: " + errorMessage);
                }

                // gets called on deeplinking - with or without install conversion data.
                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    for (String attrName : conversionData.keySet())
                        PnLog.d(TAG, "AppFlyer,attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                // gets called on any error during deeplinking.
                @Override
                public void onAttributionFailure(String errorMessage) {
                    PnLog.e(TAG, "AppFlyer,error onAttributionFailure : " + errorMessage);
                }
            };

            AppsFlyerLib.getInstance().init(appflyerDevKey,
                    conversionListener,
                    PnApplication.mPnApplication.getApplicationContext());

            //打开监控开关
            AppsFlyerLib.getInstance().start(PnApplication.mPnApplication);

            // Debug output from AppsFlyer is enabled only in private-track-log mode, and only
            // after start has been called.
            if (PnUtils.isPrivateTrackLog()) {
                PnLog.d(TAG, "AppsFlyerLib setDebugLog true");
                AppsFlyerLib.getInstance().setDebugLog(true);
            }

            // 透传参数
            String guid = PnUtils.getGuid();
            // Dashes are stripped before sending, so a guid of "a1-b2-c3" is sent as "a1b2c3";
            // with an empty guid no additional data is attached here, and didSignIn sets it again
            // later.
            if (!TextUtils.isEmpty(guid)) {
                guid = guid.replaceAll("-", "");
                PnLog.d(TAG, "guid: " + guid);
                HashMap<String, Object> CustomDataMap = new HashMap<>();
                CustomDataMap.put("ta_distinct_id", guid);
                AppsFlyerLib.getInstance().setAdditionalData(CustomDataMap);
            }

        }
    }

    /**
     * Needs both "toutiao_appid" and "channel" before AppLog.init is reached; because didSignIn
     * calls it, it repeats on every qualifying sign-in. Any Throwable from building the config or
     * from init is printed and swallowed.
     */
    private static void initToutiao() {
        String toutiaoAppid = PnConfigParameterUtil.getConfig("toutiao_appid");
        if (!TextUtils.isEmpty(toutiaoAppid)) {
            hasToutiao = true;
            String toutiaoChannel = PnConfigParameterUtil.getConfig("channel");
            if (TextUtils.isEmpty(toutiaoChannel)) {
                PnLog.e(TAG, "头条缺少渠道信息！");
            } else {
                try {
                    PnLog.d(TAG, "初始化头条");
                    InitConfig config = new InitConfig(toutiaoAppid, toutiaoChannel);
                    config.setUriConfig(0);
                    config.setEnablePlay(true);
                    // Library messages are routed to PnLog only in private-track-log mode, and
                    // empty messages are dropped.
                    if (PnUtils.isPrivateTrackLog()) {
                        config.setLogger(new ILogger() {
                            @Override
                            public void log(String s, Throwable throwable) {
                                if (!TextUtils.isEmpty(s)) {
                                    PnLog.d(TAG, "applog: " + s);
                                }
                            }
                        });
                    }

                    //1. 设置是否开启自动采集（可选）
                    config.setAutoStart(true);

                    //2. 在App初始化时调用 init 方法初始化 SDK，建议在Application的attachBaseContext方法中进行初始化
                    AppLog.init(PnApplication.mPnApplication, config);

                    PnLog.d(TAG, "初始化头条结束");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } else {
            PnLog.e(TAG, "不存在toutiao_appid配置");
            hasToutiao = false;
        }
    }

    /**
     * Returns "" when AppsFlyer was not configured, so callers can read it without checking
     * hasAppflyer themselves.
     */
    public static String getAppsflyerVer() {
        return hasAppflyer ? AppsFlyerLib.getInstance().getSdkVersion() : "";
    }

    public static String getFirebaseCommonVer() {
        return "20.3.1";
    }

    public static String getFirebaseMessageVer() {
        return "23.1.2";
    }

    /**
     * Reads identity fields from PnJwtUtil.parseJwt() and pushes them to each active tracker. It
     * ends with a Facebook registration event and a Firebase LOGIN event, which are sent whatever
     * the flags say.
     */
    public static void didSignIn(Context ctx) {
        PnLog.i(TAG, "didSignIn");

        // This identifier is the TapDB user fallback, the AppsFlyer ta_account_id and customer
        // user id.
        String identifier = PnJwtUtil.parseJwt().getIdentifier();

        if (hasTapDB) {
            PnLog.d(TAG, "TabDB didSignIn");
            String tapdbid = PnJwtUtil.parseJwt().getTapdbid();
            // The JWT tapdbid is preferred; if it is empty the account identifier is used, and if
            // both are empty neither setUser nor setName is called.
            if (TextUtils.isEmpty(tapdbid)) {
                tapdbid = identifier;
            }

            if (!TextUtils.isEmpty(tapdbid)) {
                // 使用账号id作为userid，可以根据情况设置自己的userid
                // 对应控制台游戏账户
                PnLog.d(TAG, "TabDB.setUser(" + tapdbid + ")");
                TapDB.setUser(tapdbid);

                String uid = PnJwtUtil.parseJwt().getUid();
                // The display name comes from the JWT uid and is set only when that uid is
                // non-empty.
                if (!TextUtils.isEmpty(uid)) {
                    // 设置接入 sdk 玩家显示名
                    // 对应控制台显示名
                    PnLog.d(TAG, "TabDB.setName(" + uid + ")");
                    TapDB.setName(uid);
                }
            } else {
                PnLog.e(TAG, "TabDB not setUser!");
            }
        }

        if (HuaweiHelper.isHarmonyOS()) {
            // The uid is cast from the account-info map; the second catch takes Throwable, which
            // also covers Errors such as NoClassDefFoundError that the Exception clause misses, so
            // a missing Huawei library only gets logged.
            try {
                //让Crash服务收集用户信息，标识用户唯一性，用于问题追踪。
                String uid = (String) PnSDK.getAccountInfo().get("uid");
                PnLog.d(TAG, "登录完成，HuaweiCrash设置用户唯一ID: " + uid);
                AGConnectCrash.getInstance().setUserId(uid);
            } catch (Exception e) {
                PnLog.e(TAG, "HuaweiCrash设置用户唯一ID失败: ");
                e.printStackTrace();
            } catch (Throwable error) {
                PnLog.e(TAG, "HuaweiCrash设置用户唯一ID失败:检查是否缺少华为包！ ");
                error.printStackTrace();
            }
        }

        //facebook优先展示
        if (!FacebookHelper.hasFacebookAppId() && hasToutiaoConfig()) {
            // Toutiao is initialized here, once its config is present
            initToutiao();
            // onResume is reported with the sign-in context right after init; any Throwable is
            // printed and swallowed so the remaining trackers still get the sign-in.
            try {
                AppLog.onResume(ctx);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        if (hasAppflyer) {
            PnLog.d(TAG, "Appsflyer didSignIn");
            // 注册
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The registration method is an empty string, and COMPLETE_REGISTRATION is logged on
            // every sign-in while AppsFlyer is active.
            eventValue.put(AFInAppEventParameterName.REGSITRATION_METHOD, "");
            PnLog.d(TAG, "didSignIn: AFInAppEventType.COMPLETE_REGISTRATION");
            AppsFlyerLib.getInstance().logEvent(ctx, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);

            // 透传参数
            HashMap<String, Object> CustomDataMap = new HashMap<>();
            String guid = PnUtils.getGuid();
            if (!TextUtils.isEmpty(guid)) {
                PnLog.d(TAG, "origin guid: " + guid);
                guid = guid.replaceAll("-", "");
                PnLog.d(TAG, "after parsing guid: " + guid);
            }
            // Unlike initAppFlyer, ta_distinct_id is put even when the guid is empty, so here it
            // may be null or ""; the account identifier goes both into ta_account_id and into
            // setCustomerUserId.
            CustomDataMap.put("ta_distinct_id", guid);
            CustomDataMap.put("ta_account_id", identifier);
            AppsFlyerLib.getInstance().setAdditionalData(CustomDataMap);
            AppsFlyerLib.getInstance().setCustomerUserId(identifier);
        }

        if (hasToutiao) {
            PnLog.d(TAG, "Toutiao didSignIn");
            // The JWT provider is used as the registration method, and the register event is
            // skipped when it is empty.
            String longinType = PnJwtUtil.parseJwt().getProvider();
            try {
                if (!TextUtils.isEmpty(longinType)) {
                    GameReportHelper.onEventRegister(longinType, true);
                    PnLog.d(TAG, "toutiao didSignIn onEventRegister");
                } else {
                    PnLog.d(TAG, "longinType is empty! toutiao not didSignIn onEventRegister");
                }

                // This reads the same JWT identifier as above and uses it as the Toutiao unique
                // user id.
                String userId = PnJwtUtil.parseJwt().getIdentifier();
                if (!TextUtils.isEmpty(userId)) {
                    AppLog.setUserUniqueID(userId);
                } else {
                    PnLog.d(TAG, "Toutiao didSignIn not setUserUniqueID!");
                }

                // The login event is sent with an empty method name whenever Toutiao is active,
                // even if the register event or user id was skipped.
                GameReportHelper.onEventLogin("", true);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        FacebookHelper.getInstance().completedRegistration();//打点注册，做为login的匹配
        // In CN this LOGIN event is dropped, because firebaseAnalyticsLogEvent never fetches an
        // instance there.
        firebaseAnalyticsLogEvent(FirebaseAnalytics.Event.LOGIN, null);
    }

    /**
     * If the instance is null and the region is not CN, the instance is fetched and kept for later
     * calls. In CN with no instance the event is dropped without a log line, and callers may pass
     * a null bundle.
     */
    private static void firebaseAnalyticsLogEvent(String event, Bundle bundle) {
        if (mFirebaseAnalytics != null) {
            PnLog.d(TAG, "mFirebaseAnalytics.logEvent(" + event + ",null)");
            mFirebaseAnalytics.logEvent(event, bundle);
        } else {
            if (!PnUtils.isCN()) {
                PnLog.d(TAG, "mFirebaseAnalytics.logEvent(" + event + ",null) ,getInstance");
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(PnApplication.mPnApplication);
                mFirebaseAnalytics.logEvent(event, bundle);
            }
        }
    }

    /**
     * Sends one level value to every active tracker; Firebase gets LEVEL_UP with the level stored
     * as a long, so setLevel(12) puts LEVEL=12L in the bundle.
     */
    public static void setLevel(int level) {
        PnLog.d(TAG, "setLevel(" + level + ")");

        if (hasTapDB) {
            PnLog.d(TAG, "TapDB.setLevel(" + level + ")");
            TapDB.setLevel(level);
        }

        if (hasAppflyer) { //游戏达成第X级
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.LEVEL, level);
            // The application context is used here, unlike trackAccount, which logs with the
            // Activity it is given.
            AppsFlyerLib.getInstance().logEvent(PnApplication.mPnApplication, AFInAppEventType.LEVEL_ACHIEVED, eventValue);
        }

        if (hasToutiao) {
            try {
                GameReportHelper.onEventUpdateLevel(level);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // 通关
        FacebookHelper.getInstance().trackLevel(level);
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
        firebaseAnalyticsLogEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }

    /**
     * Only TapDB receives the server id; the other trackers are not told about server changes
     * here.
     */
    public static void setServer(String svrid) {
        if (hasTapDB) {
            PnLog.d(TAG, String.format(Locale.CHINA, "TapDB.setServer(%s)", svrid));
            TapDB.setServer(svrid);
        }
    }

    /**
     * Combines setServer and setLevel for TapDB, then reports the level to the other trackers.
     * Facebook receives trackAccount with both server and level instead of trackLevel.
     */
    public static void trackAccount(Activity ctx, String svrid, Integer level) {
        if (hasTapDB) {
            TapDB.setServer(svrid);
            TapDB.setLevel(level);
        }

        if (hasAppflyer) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.LEVEL, level);
            AppsFlyerLib.getInstance().logEvent(ctx, AFInAppEventType.LEVEL_ACHIEVED, eventValue);
        }

        if (hasToutiao) {
            try {
                GameReportHelper.onEventUpdateLevel(level);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        FacebookHelper.getInstance().trackAccount(svrid, level);
        Bundle bundle = new Bundle();
        // The Integer level is unboxed into a long for the Firebase LEVEL_UP bundle, the same as
        // in setLevel.
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
        firebaseAnalyticsLogEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);

        PnLog.d(TAG, "trackAccount  over");
    }

    /**
     * Reports to AppsFlyer and Toutiao only. Firebase and Facebook get no purchase event here, and
     * the order id is only written to the log.
     */
    public static void paymentSuccess(Activity ctx, String productID, float price, String orderid, String cur, String payType) {
        PnLog.d(TAG, "充值结束,上报数据");
        // Any price of zero or below stops all reporting, so a free item with price 0.0 produces
        // no purchase event.
        if (price <= 0) {
            PnLog.d(TAG, "paymentSuccess()，price <= 0 , return!");
            return;
        }

        if (hasAppflyer) {
            PnLog.d(TAG, String.format(Locale.CHINA, "AppsFlyerLib.trackEvent(%s, %s, %s, %s)",
                    productID, String.valueOf(price), orderid, cur));

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.REVENUE, price);
            // The content type is fixed to "google" for every purchase, while the currency comes
            // from the cur argument.
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "google");
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, productID);
            eventValue.put(AFInAppEventParameterName.CURRENCY, cur);
            AppsFlyerLib.getInstance().logEvent(ctx, AFInAppEventType.PURCHASE, eventValue);
        }

        if (hasToutiao) {
            try {
                PnLog.d(TAG, "paymentSuccess(),onEventPurchase巨量统计支付成功");
                // The price is truncated by the int cast, so 6.99 is sent as 6. The product id
                // fills two arguments, the count is fixed at 1 and the currency symbol is fixed at
                // "¥".
                GameReportHelper.onEventPurchase("", productID, productID, 1, payType, "¥", true, (int) price);
            } catch (Throwable e) {
                PnLog.e(TAG, "paymentSuccess(),巨量统计发生异常：");
                e.printStackTrace();
            }
        }
    }

    /**
     * Because of short-circuit evaluation, PnEventHelper.trackedEvent is consulted only for names
     * not starting with "dup" when deduplicate is true. Names that pass go first to the mapping
     * table and otherwise to the generic fan-out below.
     */
    public static void evtTrack(Activity ctx, @NotNull String evtName, boolean deduplicate) {
        // "dup" events and non-deduplicated calls are always tracked; otherwise only once
        if (evtName.startsWith("dup") || !deduplicate || !PnEventHelper.getInstance().trackedEvent(evtName)) {
            // A mapped name returns here, so it is never also sent as a Facebook achievement or
            // under its raw name to the generic paths below.
            if (eventTrackTransferred(ctx, evtName)) {
                return;
            }
            // Unmapped names reach Facebook as unlocked achievements and reach AppsFlyer, Toutiao
            // and Firebase under their raw name with empty parameters.
            FacebookHelper.getInstance().evtUnlockedAchievement(evtName);
            if (hasAppflyer) {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                PnLog.d(TAG, "Appflyer evtTrack: " + evtName);
                AppsFlyerLib.getInstance().logEvent(ctx, evtName, eventValue);
            }

            if (hasToutiao) {
                try {
                    PnLog.d(TAG, "Toutiao evtTrack：" + evtName);
                    JSONObject paramsObj = new JSONObject();
                    AppLog.onEventV3(evtName, paramsObj);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            PnLog.d(TAG, "Firebase evtTrack：" + evtName);
            Bundle bundle = new Bundle();
            firebaseAnalyticsLogEvent(evtName, bundle);
        }
    }

    /**
     * Returns true when the name was handled by a mapping, false only from the switch default.
     */
    private static boolean eventTrackTransferred(Activity ctx, @NotNull String eventName) {
        // The result starts as true, and only the switch default clears it, so both spend branches
        // report as handled.
        boolean result = true;
        // A substring match, not an exact one, so a name such as "stdspend_100" goes to Facebook
        // twice (as "Donate" and as itself) and under its raw name to the other trackers. This
        // check runs before the switch, so such names never reach the cases.
        if (eventName.contains("stdspend")) {
            FacebookHelper.getInstance().evtTrackTransferred("Donate");
            FacebookHelper.getInstance().evtTrackTransferred(eventName);
            evtTrackTransferredAppsFlyer(ctx, eventName);
            evtTrackTransferredFirebase(ctx, eventName);
            evtTrackTransferredToutiao(eventName);
        } else if (eventName.contains("dupspend")) {
            FacebookHelper.getInstance().evtTrackTransferred("FindLocation");
            FacebookHelper.getInstance().evtTrackTransferred(eventName);
            evtTrackTransferredAppsFlyer(ctx, eventName);
            evtTrackTransferredFirebase(ctx, eventName);
            evtTrackTransferredToutiao(eventName);
        } else {
            // Exact, case-sensitive match. Each case turns one game event into standard event
            // names per library, e.g. "stdlevel" becomes fb_mobile_add_to_cart, af_add_to_cart and
            // add_to_cart, while Toutiao keeps the original name.
            switch (eventName) {
                case "stdhour1":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_payment_info");
                    evtTrackTransferredAppsFlyer(ctx, "af_add_payment_info");
                    evtTrackTransferredFirebase(ctx, "add_payment_info");
                    evtTrackTransferredToutiao("stdhour1");

                    break;
                case "stdlevel":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_to_cart");
                    evtTrackTransferredAppsFlyer(ctx, "af_add_to_cart");
                    evtTrackTransferredFirebase(ctx, "add_to_cart");
                    evtTrackTransferredToutiao("stdlevel");

                    break;
                case "stdhour3":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_to_wishlist");
                    evtTrackTransferredAppsFlyer(ctx, "af_add_to_wishlist");
                    evtTrackTransferredFirebase(ctx, "add_to_wishlist");
                    evtTrackTransferredToutiao("stdhour3");

                    break;
                case "stdexhausted":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_content_view");
                    evtTrackTransferredAppsFlyer(ctx, "af_content_view");
                    evtTrackTransferredFirebase(ctx, "select_content");
                    evtTrackTransferredToutiao("stdexhausted");
                    break;
                case "stdstaminapurchase":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_initiated_checkout");
                    evtTrackTransferredAppsFlyer(ctx, "af_initiated_checkout");
                    evtTrackTransferredFirebase(ctx, "select_promotion");
                    evtTrackTransferredToutiao("stdstaminapurchase");
                    break;
                case "stdrechargeprompt":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_search");
                    evtTrackTransferredAppsFlyer(ctx, "af_search");
                    evtTrackTransferredFirebase(ctx, "search");
                    evtTrackTransferredToutiao("stdrechargeprompt");
                    break;
                case "stdrecharge":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_spent_credits");
                    evtTrackTransferredAppsFlyer(ctx, "af_spent_credits");
                    evtTrackTransferredFirebase(ctx, "spend_virtual_currency");
                    evtTrackTransferredToutiao("stdrecharge");
                    break;

                case "stdmonthly":
                    FacebookHelper.getInstance().evtTrackTransferred("Subscribe");
                    evtTrackTransferredAppsFlyer(ctx, "af_share");
                    evtTrackTransferredFirebase(ctx, "share");
                    evtTrackTransferredToutiao("stdmonthly");
                    break;
                case "stdlackofdiamonds":
                    FacebookHelper.getInstance().evtTrackTransferred("Schedule");
                    evtTrackTransferredAppsFlyer(ctx, "af_customer_segment");
                    evtTrackTransferredFirebase(ctx, "view_item_list");
                    evtTrackTransferredToutiao("stdlackofdiamonds");
                    break;
                case "stdrate":
                    FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_rate");
                    evtTrackTransferredAppsFlyer(ctx, "af_rate");
                    evtTrackTransferredFirebase(ctx, "post_score");
                    evtTrackTransferredToutiao("stdrate");
                    break;
                case "stdtransaction":
                    FacebookHelper.getInstance().evtTrackTransferred("AdClick");
                    evtTrackTransferredAppsFlyer(ctx, "af_ad_click");
                    evtTrackTransferredFirebase(ctx, "view_item");
                    evtTrackTransferredToutiao("stdtransaction");
                    break;
                // Unknown names return false so that evtTrack takes its generic path instead.
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    /**
     * Guarded by hasAppflyer like the direct calls, and sends an empty parameter map.
     */
    private static void evtTrackTransferredAppsFlyer(Activity ctx, String evtName) {
        if (hasAppflyer) {
            PnLog.d(TAG, "evtTrack AppsFlyer: " + evtName);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(ctx, evtName, eventValue);
        } else {
            PnLog.d(TAG, "evtTrack AppsFlyer: cancel");
        }
    }

    /**
     * Uses the same flag check and Throwable handling as the other Toutiao calls, so a failure in
     * AppLog never reaches the caller.
     */
    private static void evtTrackTransferredToutiao(String evtName) {
        if (hasToutiao) {
            try {
                PnLog.d(TAG, "evtTrack Toutiao: " + evtName);
                JSONObject paramsObj = new JSONObject();
                AppLog.onEventV3(evtName, paramsObj);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        } else {
            PnLog.d(TAG, "evtTrack Toutiao: cancel");
        }
    }

    /**
     * Has no tracker flag of its own; whether the event is sent depends on the region check in
     * firebaseAnalyticsLogEvent, and the bundle is always null.
     */
    private static void evtTrackTransferredFirebase(Activity ctx, String evtName) {
        PnLog.d(TAG, "evtTrack firebase: " + evtName);
        firebaseAnalyticsLogEvent(evtName, null);
    }

    /**
     * Reads the config only, not hasToutiao, so it can be true before initToutiao has run;
     * didSignIn uses it to decide whether to run that init.
     */
    public static boolean hasToutiaoConfig() {
        String toutiaoAppid = PnConfigParameterUtil.getConfig("toutiao_appid");
        return !TextUtils.isEmpty(toutiaoAppid);
    }

    /**
     * CN start-up sets up AppsFlyer, push registration, an optional phone-number prefetch and then
     * the device id. It does not set up TapDB or Firebase, and the listener is notified only from
     * the device-id callback.
     */
    public static void initThirdForCN(@NotNull IThirdInitListener listener) {
        PnLog.d(TAG, "initThirdForCN");
        initAppFlyer();

        AliCloudHelper.registerPush();
        prefetchMobileNumber(PnApplication.mPnApplication);
        // The resolved id is only logged, and onComplete runs inside this callback, so completion
        // timing follows PnUtils.initDeviceId.
        PnUtils.initDeviceId(PnApplication.mPnApplication, id -> {
            PnLog.d(TAG, "onDeviceId: " + id);
            listener.onComplete();
        });
    }

    /**
     * Returns at once unless the "ntauth" provider is configured. A null instance is tolerated,
     * and only Error is caught, so an Exception from the prefetch propagates to initThirdForCN.
     */
    private static void prefetchMobileNumber(Context context) {
        if (!PnUtils.containProvider("ntauth")) {
            return;
        }
        PnLog.d(TAG, "Provider初始化网易一键登录");
        try{
            NeteaseQuicklogin neteaseQuicklogin = NeteaseQuicklogin.getInstance(context);
            if (neteaseQuicklogin != null) {
                neteaseQuicklogin.prefetchMobileNumber();
            }
        } catch (Error e){
            PnLog.d(TAG, "Provider初始化网易一键登录发生错误");
            e.printStackTrace();
        }
    }

    /**
     * Completion callback for initThirdForCN, invoked after the device id has been resolved.
     */
    public interface IThirdInitListener {
        void onComplete();
    }
}
