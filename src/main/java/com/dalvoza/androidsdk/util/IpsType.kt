/*
 * Maps in-person signing type strings to two constants by exact string match.
 */
package com.dalvoza.androidsdk.util

enum class IpsType(val ipsType: String) {
    /**
     * In-person signer
     */
    IN_PERSON_SIGNER("inpersonsigner"),
    /**
     * Notary
     */
    NOTARY("notary");
    companion object {
        val values: Array<IpsType> = IpsType.values()

        /**
         * Null or unmatched input, such as "Notary", returns null.
         */
        fun getIpsType(ipsType: String?): IpsType? {
            return values.filter { it.ipsType == ipsType }.firstOrNull()
        }
    }
}
