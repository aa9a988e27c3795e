package com.dalvoza.androidsdk.dsmodels

/**The account information used in envelope summary
 * @param name Account name.
 * @param accountId Account id.
 * @param isDefault True if default account
 */
data class DSAccount(
    val name: String,
    val accountId: String,
    val isDefault: Boolean
)
