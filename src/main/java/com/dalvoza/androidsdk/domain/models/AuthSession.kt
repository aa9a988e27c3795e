/*
 * A non-empty apiPassword marks a session as legacy.
 */
package com.dalvoza.androidsdk.domain.models

data class AuthSession(
    var accessToken: String?,
    var refreshToken: String?,
    val accessTokenExpiryTime: Long?,
    var apiPassword: String?,
) {
    fun isLegacy() = !apiPassword.isNullOrEmpty()

    /**
     * Expiry is compared with System.currentTimeMillis(). A null expiry never counts as expired.
     */
    fun isLegacyAuthExpired() = isLegacy() &&
            accessTokenExpiryTime != null &&
            System.currentTimeMillis() > accessTokenExpiryTime
}
