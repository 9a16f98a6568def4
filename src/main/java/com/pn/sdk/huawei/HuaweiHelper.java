package com.pn.sdk.huawei;

public class HuaweiHelper {
    /**
     * True when the device reports HarmonyOS as its OS brand; false where Huawei's BuildEx is absent.
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx));
        } catch (Throwable t) {
            return false;
        }
    }
}
