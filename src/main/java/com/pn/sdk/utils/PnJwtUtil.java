package com.pn.sdk.utils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads the claims of the signed-in account's JWT, kept under "token" in the SDK's preferences.
 */
public class PnJwtUtil {
    private static final String TAG = "PnSDK PnJwtUtil";

    /**
     * Decodes the token's payload. With no token or a malformed one the result has no claims, and
     * each getter gives "".
     */
    public static JwtInfo parseJwt() {
        JSONObject claims = new JSONObject();
        String token = PnUtils.getPreferences().getString("token", "");
        String[] parts = token.split("\\.");
        if (parts.length > 1) {
            try {
                claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            } catch (Exception e) {
                PnLog.e(TAG, "parseJwt failed: " + e.getMessage());
            }
        } else {
            PnLog.e(TAG, "parseJwt: no token");
        }
        return new JwtInfo(claims);
    }

    public static class JwtInfo {
        private final JSONObject claims;

        JwtInfo(JSONObject claims) {
            this.claims = claims;
        }

        public String getIdentifier() {
            return claims.optString("identifier");
        }

        public String getTapdbid() {
            return claims.optString("tapdbid");
        }

        public String getUid() {
            return claims.optString("uid");
        }

        public String getProvider() {
            return claims.optString("provider");
        }
    }
}
