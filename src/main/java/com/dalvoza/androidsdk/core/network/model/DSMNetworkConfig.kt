/*
 * Holds the account-server and REST base URLs, which can be changed later, and pins the names of
 * their Java accessors.
 */
package com.dalvoza.androidsdk.core.network.model

data class DSMNetworkConfig(
    @get: JvmName("getAccountServerBaseUrl")
    @set: JvmName("setAccountServerBaseUrl")
    var accountServerBaseUrl: String,
    @get: JvmName("getRestBaseUrl")
    @set: JvmName("setRestBaseUrl")
    var restBaseUrl: String
)
