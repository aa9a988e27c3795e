/*
 * Holds one template recipient as a DSRecipient subtype: constructor parameters carry identity,
 * role, routing and email settings, with routing order defaulting to 1, while the signing-related
 * overrides below start as null and can only be set after construction.
 */
package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus

/**
 * Class for the templates recipients.
 */
data class DSTemplateRecipient(
    override var recipientId: String,
    override var email: String? = null,
    override var signerName: String? = null,
    override var hostName: String? = null,
    override var hostEmail: String? = null,
    override var roleName: String? = null,
    override var type: DSRecipientType,
    override var routingOrder: Int? = 1,
    override var status: RecipientStatus? = null,
    override var tabs: List<DSTab>? = null,
    override var emailBody: String? = null,
    override var emailSubject: String? = null,
    override var emailSupportedLanguage: String? = null
) : DSRecipient() {
    /**
     * These overrides are declared in the body rather than the constructor, so the data class's
     * equals, hashCode, copy and toString ignore them.
     */
    override var canSignOffline: Boolean? = null
    override var ipsType: IpsType? = null
    override var recipientSignatureProviders: List<String>? = null
    override var signInEachLocation: Boolean? = null
    override var signingGroupId: String? = null
    override var signingGroupName: String? = null
    override var userId: String? = null
}
