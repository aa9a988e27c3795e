package com.dalvoza.androidsdk.dsmodels

/**
 * The [DSRecipientType] defines all supported recipient types supported
 */
enum class DSRecipientType {
    SIGNER,
    SEAL,
    AGENT,
    EDITOR,
    INTERMEDIARY,
    CARBON_COPY,
    CERTIFIED_DELIVERY,
    IN_PERSON_SIGNER;

    /**
     * values() builds a new array on every call; this one is built once and shared.
     */
    companion object {
        /**
         * Cached array of all recipient types
         */
        val values: Array<DSRecipientType> = values()
    }
}
