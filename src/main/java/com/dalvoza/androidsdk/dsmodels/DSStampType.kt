package com.dalvoza.androidsdk.dsmodels

/**
 * [DSStampType] defines what kind of signing stamp the recipient captures during the signing session
 */
enum class DSStampType(val description: String) {
    SIGNATURE("signature"),
    STAMP("stamp");

    /**
     * Built once, so repeated lookups avoid copying the array each time.
     */
    companion object {
        /**
         * Cached array of all stamp types
         */
        val values: Array<DSStampType> = values()
    }
}
