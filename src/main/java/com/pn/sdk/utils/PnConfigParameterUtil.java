package com.pn.sdk.utils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK settings from pn_config.properties on the class path.
 */
public class PnConfigParameterUtil {
    private static final String TAG = "PnSDK PnConfigParameterUtil";
    private static final String CONFIG_FILE = "pn_config.properties";
    private static Properties config;

    /**
     * Returns the value of key, or "" when it is not set.
     */
    public static synchronized String getConfig(String key) {
        if (config == null) {
            config = new Properties();
            try (InputStream in = PnConfigParameterUtil.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
                if (in != null) {
                    config.load(in);
                } else {
                    PnLog.e(TAG, CONFIG_FILE + " not found");
                }
            } catch (Exception e) {
                PnLog.e(TAG, "reading " + CONFIG_FILE + " failed: " + e.getMessage());
            }
        }
        return config.getProperty(key, "").trim();
    }
}
