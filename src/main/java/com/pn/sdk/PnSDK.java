package com.pn.sdk;

import com.pn.sdk.utils.PnJwtUtil;

import java.util.HashMap;
import java.util.Map;

public class PnSDK {
    /**
     * The signed-in account, from the claims of its token.
     */
    public static Map<String, Object> getAccountInfo() {
        PnJwtUtil.JwtInfo jwt = PnJwtUtil.parseJwt();
        Map<String, Object> info = new HashMap<>();
        info.put("uid", jwt.getUid());
        info.put("identifier", jwt.getIdentifier());
        info.put("provider", jwt.getProvider());
        return info;
    }
}
