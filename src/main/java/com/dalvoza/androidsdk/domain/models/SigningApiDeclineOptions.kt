package com.dalvoza.androidsdk.domain.models

/** Decline options the signing page offers (reason choices and what the signer may do). */
data class SigningApiDeclineOptions(
    val reasonChoices: List<String> = emptyList(),
    val reasonIsRequired: Boolean = false,
    val canUseOwnReason: Boolean = false,
    val canWithdrawConsent: Boolean = false
)
