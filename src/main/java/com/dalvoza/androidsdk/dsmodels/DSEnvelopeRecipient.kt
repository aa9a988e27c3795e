/*
 * Models one envelope recipient and supplies a fluent Builder that checks input before creating
 * one. The constructor arguments become the overriding DSRecipient properties, while the remaining
 * fields start null and are set on the instance afterwards. Builder setters store values and, when
 * validate is true, check each value at the moment it is passed in. build() then checks rules that
 * span several fields and returns a recipient whose status is SENT. Because the checks run at call
 * time, validate must be set before the setters whose checks it should control.
 */
package com.dalvoza.androidsdk.dsmodels

import android.graphics.Bitmap
import android.text.TextUtils
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus
import java.util.Date
import java.util.UUID

class DSEnvelopeRecipient(
    recipientId: String,
    signerName: String? = null,
    email: String? = null,
    hostName: String? = null,
    hostEmail: String? = null,
    type: DSRecipientType,
    routingOrder: Int? = 1,
    status: RecipientStatus? = null,
    roleName: String? = null,
    tabs: List<DSTab>? = null,
    emailBody: String? = null,
    emailSubject: String? = null,
    emailSupportedLanguage: String? = null
) :
    DSRecipient() {

    /**
     * These fields are not constructor parameters, so every new instance has them as null until a
     * caller assigns them.
     */
    var recipientIdGuid: String? = null
    var accountEsignId: String? = null
    var deliveryMethod: String? = null
    var eSignAgreement: String? = null
    var mustAgreeToEsign: Boolean? = null
    var signWithPhotoImage: Bitmap? = null
    var signedDate: Date? = null
    var clientUserId: String? = null
    var note: String? = null
    var offlineAttributes: DSOfflineAttributes? = null
    var signedOffline: Boolean? = null

    override var signInEachLocation: Boolean? = null
    override var canSignOffline: Boolean? = null
    override var signingGroupId: String? = null
    override var signingGroupName: String? = null
    override var recipientSignatureProviders: List<String>? = null
    override var ipsType: IpsType? = null
    override var userId: String? = null
    /**
     * Each constructor parameter is copied into the matching overriding property, so callers can
     * reassign it after construction.
     */
    override var recipientId: String = recipientId
    override var signerName: String? = signerName
    override var email: String? = email
    override var hostName: String? = hostName
    override var hostEmail: String? = hostEmail
    override var type: DSRecipientType = type
    override var routingOrder: Int? = routingOrder
    override var status: RecipientStatus? = status
    override var roleName: String? = roleName
    override var tabs: List<DSTab>? = tabs
    override var emailBody: String? = emailBody
    override var emailSubject: String? = emailSubject
    override var emailSupportedLanguage: String? = emailSupportedLanguage


    fun isTypeNotSet(): Boolean {
        return type == null
    }

    class Builder {
        /**
         * Each Builder starts with its own random UUID as its id, and build() rejects any tab
         * whose recipientId differs from the final value of this field.
         */
        private var recipientId: String = UUID.randomUUID().toString()
        private var signerName: String? = null
        private var email: String? = null
        private var hostName: String? = null
        private var hostEmail: String? = null
        private var type: DSRecipientType = DSRecipientType.SIGNER
        private var routingOrder: Int = 1
        private var roleName: String? = null
        /**
         * This list starts empty rather than null, so tabs() always has a list to append to.
         */
        private var tabs: MutableList<DSTab>? = mutableListOf()
        /**
         * This flag is read when each setter runs and again in build(). Turning it off skips every
         * check except the tab id match in build().
         */
        var validate = true

        fun signerName(signerName: String): Builder {
            this.signerName = signerName
            return this
        }

        fun signerEmail(
            email: String
        ): Builder {
            // The address is checked only when validate is true. A rejected address throws before
            // the field is set, so any earlier value stays.
            if (validate) if (!DSMUtils.isEmailValid(email)) {
                throw DSEnvelopeException("19", "signerEmail must be an valid email address")
            }
            this.email = email
            return this
        }

        fun routingOrder(routingOrder: Int): Builder {
            if (validate) {
                // Any value of 1 or more passes. For example, 0 throws, while 1 is accepted and is
                // also the default.
                if (routingOrder < 1) {
                    throw DSEnvelopeException("19", "recipientId must be an integer > 1")
                }
            }
            this.routingOrder = routingOrder
            return this
        }

        fun tab(tab: DSTab): Builder {
            // A single tab is wrapped in a list and appended through tabs().
            return this.tabs(listOf(tab))
        }

        fun tabs(tabs: List<DSTab>): Builder {
            this.tabs?.run {
                // Tabs are appended and never replaced, so repeated calls add up and duplicates
                // are kept.
                this.addAll(tabs)
            }
            return this
        }

        fun recipientId(recipientId: String): Builder {
            if (validate) {
                // Any non-empty string is accepted, so a value such as "abc" passes. Only an empty
                // string throws.
                if (TextUtils.isEmpty(recipientId))
                    throw DSEnvelopeException("19", "recipientId must be an integer > 1")
            }
            this.recipientId = recipientId
            return this
        }

        fun roleName(roleName: String): Builder {
            this.roleName = roleName
            return this
        }

        fun hostName(hostName: String): Builder {
            this.hostName = hostName
            return this
        }

        fun hostEmail(hostEmail: String): Builder {
            if (validate) {
                if (!DSMUtils.isEmailValid(hostEmail)) {
                    throw DSEnvelopeException("19", "hostEmail must be an valid email address")
                }
            }
            this.hostEmail = hostEmail
            return this
        }

        fun type(type: DSRecipientType): Builder {
            if (validate) {
                // Only SIGNER, IN_PERSON_SIGNER and CARBON_COPY are accepted. build() repeats this
                // check.
                if (!listOf(DSRecipientType.SIGNER, DSRecipientType.IN_PERSON_SIGNER, DSRecipientType.CARBON_COPY).contains(type)) {
                    throw DSEnvelopeException("19", "$type is unsupported")
                }
            }
            this.type = type
            return this
        }


        /**
         * The checks run in order and the first one that fails throws. The order is: signer name,
         * supported type, tabs present for the two signer types, tab ids matching, and no tabs for
         * carbon copy.
         */
        fun build(): DSEnvelopeRecipient {

            // Validate Presence of SignerName
            if (signerName.isNullOrEmpty() && validate) {
                throw DSEnvelopeException("19", "signerName must be provided")
            }

            // Validate unsupported Recipient Type
            if (!listOf(DSRecipientType.SIGNER, DSRecipientType.IN_PERSON_SIGNER, DSRecipientType.CARBON_COPY).contains(type) &&
                validate
            ) {
                throw DSEnvelopeException("19", "$type is unsupported")
            }

            // Validate Tab needed for non carbon copy recipients
            if (tabs.isNullOrEmpty() && listOf(DSRecipientType.SIGNER, DSRecipientType.IN_PERSON_SIGNER)
                .contains(type) &&
                validate
            ) {
                throw DSEnvelopeException(
                    "19",
                    "At least one Tab is needed for each non carbon copy recipient."
                )
            }

            // Each Tab must match recipient Id
            tabs?.run {
                // This check does not depend on validate. For example, a builder with id "1" and a
                // tab with id "2" throws even when validate is false.
                forEach { tab ->
                    if (tab.recipientId != this@Builder.recipientId) {
                        throw DSEnvelopeException(
                            "19",
                            "Tab recipientId must match recipient's Id"
                        )
                    }
                }
            }

            // No Tabs for Carbon Copy recipients
            if (!tabs.isNullOrEmpty() && listOf(DSRecipientType.CARBON_COPY).contains(type) &&
                validate
            ) {
                throw DSEnvelopeException(
                    "19",
                    "No Tabs are allowed for recipient of type Carbon Copy."
                )
            }

            // Setters that were never called leave their defaults in place: routing order 1, type
            // SIGNER, and null for name, email, host and role.
            return DSEnvelopeRecipient(
                recipientId,
                signerName,
                email,
                hostName,
                hostEmail,
                type = type,
                routingOrder = routingOrder,
                status = RecipientStatus.SENT,
                roleName = roleName,
                tabs = tabs
            )
        }
    }
}
