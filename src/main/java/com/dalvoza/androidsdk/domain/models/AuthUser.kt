/*
 * Bundles a signed-in user with their session and REST base URL.
 */
package com.dalvoza.androidsdk.domain.models

import com.dalvoza.androidsdk.dsmodels.DSUser

data class AuthUser(
    val user: DSUser,
    val authSession: AuthSession,
    val restBaseUrl: String
)
