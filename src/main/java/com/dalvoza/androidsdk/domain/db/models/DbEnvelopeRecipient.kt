/*
 * Holds one envelope recipient's stored state: its keys, status, timestamps, contact and host
 * details, signature and photo images, offline-signing flags, GPS and device data, and email
 * settings. Every property except id is a mutable var, and most are nullable with null defaults,
 * so a record can be built from the required fields and filled in later.
 */
package com.dalvoza.androidsdk.domain.db.models

import android.graphics.Bitmap
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus
import java.util.Date

/**
 * Callers must pass envelopeId, recipientId, routingOrder, type and the three email fields, even
 * if the email values are null; id defaults to 0. The generated equals, hashCode and copy cover
 * every constructor property, including the Bitmap images.
 */
internal data class DbEnvelopeRecipient(
    val id: Int = 0,
    var envelopeId: String,
    var recipientId: String,
    var clientUserId: String? = null,
    var creationReason: String? = null,
    var declinedDateTime: Date? = null,
    var declinedReason: String? = null,
    var deliveredDateTime: Date? = null,
    var hostEmail: String? = null,
    var email: String? = null,
    var hostName: String? = null,
    var name: String? = null,
    var userId: String? = null,
    var recipientIdGuid: String? = null,
    var routingOrder: Int,
    var sentDateTime: Date? = null,
    var signedDateTime: Date? = null,
    var status: RecipientStatus? = null,
    var autoNavigation: Boolean? = null,
    var type: DSRecipientType,
    var ipsType: IpsType? = null,
    var signingGroupId: String? = null,
    var signingGroupName: String? = null,
    var signatureImage: Bitmap? = null,
    var initialImage: Bitmap? = null,
    var canSignOffline: Boolean? = null,
    var deliveryMethod: String? = null,
    var accountESignId: String? = null,
    var offlineSigningHash: String? = null,
    var signWithPhotoImage: Bitmap? = null,
    var signedOffline: Boolean? = null,
    var mustAgreeToSign: Boolean? = null,
    var requireIdLookup: Boolean? = null,
    var note: String? = null,
    var totalTabCount: Int? = null,
    var recipientCount: Int? = null,
    var notaryHost: NotaryHost? = null,
    var gpsLatitude: Double? = null,
    var gpsLongitude: Double? = null,
    var deviceModel: String? = null,
    var deviceName: String? = null,
    var roleName: String? = null,
    var recipientSignatureProvider: String? = null,
    var emailBody: String?,
    var emailSubject: String?,
    var emailSupportedLanguage: String?,
    var eSignAgreement: String? = null,
    var signInEachLocation: Boolean? = null
) {
    companion object {
        /**
         * Private, so only this class can read it.
         */
        private const val ENVELOPE_RECIPIENT_ID_PK_COLUMN_NAME = "id"
        /**
         * Public, so other code can refer to the recipientId column name.
         */
        const val ENVELOPE_RECIPIENT_ID_FK_COLUMN_NAME = "recipientId"
    }
}
