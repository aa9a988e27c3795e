/*
 * Holds one account's ID, name, base URI and default flag.
 */
package com.dalvoza.androidsdk.domain.rest.model

data class Account(
    val account_id: String,
    val is_default: Boolean,
    val account_name: String,
    val base_uri: String
)
