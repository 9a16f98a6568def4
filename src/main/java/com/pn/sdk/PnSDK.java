package com.pn.sdk;

import com.pn.sdk.utils.PnJwtUtil;

import java.util.HashMap;
import java.util.Map;

public class PnSDK {
    /**
     * The signed-in account, from the claims of its token.
     */
    public static Map<String, Object> getAccountInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("uid", PnJwtUtil.parseJwt().getUid());
        return info;
    }
}
