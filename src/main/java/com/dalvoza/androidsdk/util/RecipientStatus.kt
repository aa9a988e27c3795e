/*
 * Maps recipient status strings to constants by exact, case-sensitive match.
 */
package com.dalvoza.androidsdk.util

enum class RecipientStatus(val recipientStatus: String) {
    SENT("sent"),
    DELIVERED("delivered"),
    SIGNED("signed"),
    DECLINED("declined"),
    COMPLETED("completed"),
    CREATED("created"),
    FAXPENDING("faxpending"),
    AUTORESPONDED("autoresponded");

    companion object {
        val values: Array<RecipientStatus> = RecipientStatus.values()

        /**
         * Returns null for null or unknown input; the cached values array is scanned on each call.
         */
        fun getRecipientStatus(recipientStatus: String?): RecipientStatus? {
            return values.filter { it.recipientStatus == recipientStatus }.firstOrNull()
        }
    }
}
