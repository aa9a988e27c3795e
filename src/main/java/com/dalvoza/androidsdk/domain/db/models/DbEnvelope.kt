/*
 * Holds one envelope record as a mutable data class: only envelopeId, status and
 * hasServerAssignedId must be given, and every other property defaults to null. As a data class,
 * its equals, hashCode and copy cover all constructor properties, so reassigning any var changes
 * the hash of an instance already stored in a hashed collection. lastModifiedDateTime is a String,
 * while the other timestamps are Date.
 */
package com.dalvoza.androidsdk.domain.db.models

import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.SyncStatus
import java.util.Date

/**
 * status and hasServerAssignedId have no defaults and come after defaulted parameters, so a call
 * must supply them, either by name or by passing every earlier argument positionally.
 */
data class DbEnvelope(
    var envelopeId: String,
    var allowMarkup: Boolean? = null,
    var allowReassign: Boolean? = null,
    var allowViewHistory: Boolean? = null,
    var attachmentsUri: String? = null,
    var autoNavigation: Boolean? = null,
    var certificateUri: String? = null,
    var completedDateTime: Date? = null,
    var createdDateTime: Date? = null,
    var customFieldsUri: String? = null,
    var declinedDateTime: Date? = null,
    var deletedDateTime: Date? = null,
    var deliveredDateTime: Date? = null,
    var documentsCombinedUri: String? = null,
    var documentsUri: String? = null,
    var downloadStatus: DownloadStatus? = null,
    var emailBlurb: String? = null,
    var emailSubject: String? = null,
    var enableWetSign: Boolean? = null,
    var enforceSignerVisibility: Boolean? = null,
    var envelopeIdStamping: Boolean? = null,
    var envelopeUri: String? = null,
    var initialSentDateTime: Date? = null,
    var is21CFRPart11: Boolean? = null,
    var isSignatureProviderEnvelope: Boolean? = null,
    var lastModifiedDateTime: String? = null,
    var notificationUri: String? = null,
    var ownerName: String? = null,
    var purgeState: String? = null,
    var recipientsUri: String? = null,
    var senderEmail: String? = null,
    var senderName: String? = null,
    var senderUserId: String? = null,
    var sentDateTime: Date? = null,
    var signerCanSignOnMobile: Boolean? = null,
    var status: EnvelopeStatus,
    var statusChangedDateTime: Date? = null,
    var syncRetryCount: Int? = null,
    var syncStatus: SyncStatus? = null,
    var templatesUri: String? = null,
    var voidedDateTime: Date? = null,
    var voidedReason: String? = null,
    var hasServerAssignedId: Boolean,
    var transactionId: String? = null,
    var envelopeName: String? = null,
    var brandId: String? = null,
    var combinedDocumentId: String? = null,
    var combinedDocumentUri: String? = null) {
    companion object {
        /**
         * Its string equals the envelopeId property name; renaming one without the other makes
         * them differ.
         */
        const val ENVELOPE_ID_PK_COLUMN_NAME = "envelopeId"
        /**
         * Its string equals the syncStatus property name, so the two must be renamed together.
         */
        const val ENVELOPE_SYNC_STATUS = "syncStatus"
    }
}
