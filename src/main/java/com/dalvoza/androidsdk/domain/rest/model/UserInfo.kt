/*
 * Holds a user's ID, names, email, created value and Account list.
 */
package com.dalvoza.androidsdk.domain.rest.model

data class UserInfo(
    val sub: String,
    val name: String,
    val given_name: String,
    val family_name: String,
    val created: String,
    val email: String,
    val accounts: List<Account>
)
