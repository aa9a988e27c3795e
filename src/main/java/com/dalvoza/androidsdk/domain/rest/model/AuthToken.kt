/*
 * Carries access and refresh tokens, the token type and expires_in.
 */
package com.dalvoza.androidsdk.domain.rest.model

internal data class AuthToken(
    val access_token: String,
    val token_type: String,
    val refresh_token: String,
    val expires_in: Int
)
