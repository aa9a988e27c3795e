/*
 * Lists the tab kinds, each with a readable description. getTabTypeName gives the name used for a
 * tab type, and isSupported marks the subset that is supported.
 */
package com.dalvoza.androidsdk.dsmodels

/**
 * The [DSTabType] defines all supported tab types
 */
enum class DSTabType(val description: String) {
    SIGNATURE("signature"),
    INITIALS("initials"),
    FIRST_NAME("first name"),
    LAST_NAME("last name"),
    TEXT("text"),
    FULL_NAME("full name"),
    COMPANY("company"),
    TITLE("title"),
    DATE_SIGNED("date signed"),
    CHECKBOX("checkbox"),
    LIST("list"),
    RADIO_GROUP("radio group"),
    RADIO("radio"),
    EMAIL_ADDRESS("email address"),
    TAB_GROUP("tabgroup"),
    APPROVE("approve"),
    VIEW("view"),
    DATE("date"),
    DECLINE("decline"),
    EMAIL("email"),
    ENVELOPE_ID("envelope id"),
    FORMULA_TAB("formula"),
    NOTARIZE("notarize"),
    NOTE("note"),
    NUMBER("number"),
    SIGNER_ATTACHMENT("signer attachment"),
    SSN("ssn"),
    ZIP("zip");

    /**
     * Only SIGNATURE and INITIALS are renamed. Every other constant returns its enum name, so
     * DATE_SIGNED gives "DATE_SIGNED" rather than its description "date signed".
     */
    fun getTabTypeName(): String {
        return when (this) {
            SIGNATURE -> "signhere"
            INITIALS -> "initialhere"
            else -> name
        }
    }

    /**
     * Returns true for the first fifteen constants in declaration order, SIGNATURE through
     * TAB_GROUP. The thirteen from APPROVE to ZIP return false.
     */
    fun isSupported(): Boolean {
        return this == SIGNATURE || this == INITIALS || this == FIRST_NAME || this == LAST_NAME ||
            this == TEXT || this == FULL_NAME || this == COMPANY || this == TITLE ||
            this == DATE_SIGNED || this == CHECKBOX || this == LIST || this == RADIO_GROUP || this == RADIO || this == EMAIL_ADDRESS ||
            this == TAB_GROUP
    }

    companion object {
        /**
         * Cached array of all tab types
         */
        val values: Array<DSTabType> = values()
    }
}
