/*
 * Defines two selector constants, ROLE_NAME and RECIPIENT_ID.
 */
package com.dalvoza.androidsdk.dsmodels

enum class DSEnvelopeDefaultsUniqueRecipientSelectorType {
    ROLE_NAME,
    RECIPIENT_ID;

    companion object {
        /**
         * Keeps one shared array, whereas each values() call builds a new copy.
         */
        val values: Array<DSEnvelopeDefaultsUniqueRecipientSelectorType> = DSEnvelopeDefaultsUniqueRecipientSelectorType.values()
    }
}
