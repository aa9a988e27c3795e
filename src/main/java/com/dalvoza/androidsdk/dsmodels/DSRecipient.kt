/*
 * Declares, without storing them, the mutable properties that each concrete recipient subclass
 * must override. These cover identity and routing, signer contact details and tabs, signing-group
 * and signature-provider settings, and host and email text. The companion object adds two string
 * constants.
 */
package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus

/**
 * [DSRecipient] object represents a generic recipient
 */
abstract class DSRecipient {
    companion object {
        /**
         * Offline delivery method
         */
        const val OFFLINE_DELIVERY_METHOD = "offline"

        /**
         * Signature provider name for the electronic pen
         */
        const val SBS_DS_ELECTRONIC_PEN = "universalSignaturepen_imageonly"
    }

    /**
     * recipientId and type are the only non-nullable properties here, so every subclass must
     * always hold a value for both.
     */
    abstract var recipientId: String
    abstract var roleName: String?
    abstract var routingOrder: Int?
    abstract var type: DSRecipientType

    abstract var signerName: String?
    abstract var email: String?
    abstract var canSignOffline: Boolean?
    abstract var tabs: List<DSTab>?

    abstract var signingGroupId: String?
    abstract var signingGroupName: String?
    abstract var recipientSignatureProviders: List<String>?
    abstract var ipsType: IpsType?

    abstract var hostName: String?
    abstract var hostEmail: String?
    abstract var signInEachLocation: Boolean?
    abstract var userId: String?
    abstract var status: RecipientStatus?
    abstract var emailSubject: String?
    abstract var emailBody: String?
    abstract var emailSupportedLanguage: String?
}
