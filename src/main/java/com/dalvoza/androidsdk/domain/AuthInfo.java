package com.dalvoza.androidsdk.domain;

import com.dalvoza.androidsdk.domain.models.AuthSession;

/**
 * The authentication session held in memory, and the slack subtracted from a token's lifetime
 * (30 minutes for OAuth logins, 1 minute for access-token logins) before it counts as expired.
 */
public final class AuthInfo {
    public static AuthSession authSession;
    public static long tokenExpiryOffset = 1800000L;

    private AuthInfo() {
    }

    public static AuthSession getAuthSession() { return authSession; }

    public static void setAuthSession(AuthSession session) { authSession = session; }

    public static void setTokenExpiryOffset(long offset) { tokenExpiryOffset = offset; }
}
