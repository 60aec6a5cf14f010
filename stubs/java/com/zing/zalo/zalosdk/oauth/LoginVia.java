package com.zing.zalo.zalosdk.oauth;

/**
 * Stand-in for the Zalo SDK's sign-in route (com.zing.zalo.zalosdk.oauth, not served by any registry).
 */
public enum LoginVia {
    APP,
    WEB,
    APP_OR_WEB
}
