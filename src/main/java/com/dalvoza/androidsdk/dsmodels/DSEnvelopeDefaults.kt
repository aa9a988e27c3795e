/*
 * Holds optional envelope defaults, such as recipients, email subject and blurb, title, tab values
 * and custom fields, and builds them from a JSON string through the shared Gson instance from
 * DSMUtils.
 */
package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.core.util.DSMUtils
import com.google.gson.JsonSyntaxException

data class DSEnvelopeDefaults(
        val recipientDefaults: List<DSRecipientDefault>? = null,
        val emailSubject: String? = null,
        val emailBlurb: String? = null,
        val envelopeTitle: String? = null,
        val tabValueDefaults: Map<String, Any>? = null,
        val customFields: DSCustomFields? = null
) {
    companion object {

        @JvmStatic
        fun fromJSON(json: String): DSEnvelopeDefaults? {
            return try {
                DSMUtils.getGson().fromJson(json, DSEnvelopeDefaults::class.java)
            } catch (exception: JsonSyntaxException) {
                null
            }
        }
    }
}
