/*
 * Maps envelope status strings to constants, comparing with case-sensitive equality and falling
 * back to CREATED when nothing matches.
 */
package com.dalvoza.androidsdk.util

enum class EnvelopeStatus(val status: String) {
    CREATED("created"),
    SENT("sent"),
    DELIVERED("delivered"),
    SIGNED("signed"),
    COMPLETED("completed"),
    DECLINED("declined"),
    VOIDED("voided"),
    DELETED("deleted"),
    CORRECT("correct"),
    AUTHORITATIVECOPY("authoritativecopy"),
    AUTHFAILED("authfailed");

    companion object  { val values: Array<EnvelopeStatus> = EnvelopeStatus.values()

        /**
         * An unknown or differently cased string such as "Sent" returns CREATED, never null.
         */
        fun getStatus(status: String): EnvelopeStatus {
            return EnvelopeStatus.values().filter { it.status == status }.firstOrNull()
                ?: CREATED
        } }
}
