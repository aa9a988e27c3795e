package com.dalvoza.androidsdk.dsmodels

/**
 * This models the authenticated user.
 *
 * @param userId A string that identifies the user.
 * @param name   The user’s name.
 * @param email  The user’s email address.
 * @param accountId A string that identifies the account.
 * @param accounts  The user's accounts.
 */
data class DSUser(
    val userId: String,
    var name: String,
    val email: String,
    var accountId: String,
    val accounts: List<DSAccount>
)
