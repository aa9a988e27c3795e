/*
 * Holds one envelope tab as a flat, mutable record: the document, recipient and envelope it
 * belongs to, its position and size on a page, its type and value, and optional validation,
 * anchoring, grouping, font and conditional-display settings.
 */
package com.dalvoza.androidsdk.domain.db.models

import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTabType

/**
 * Only id has a non-null default (0), and later nullable properties default to null; documentId,
 * recipientId, envelopeId, type and tabIdUuid must be non-null, and nullable properties without a
 * default must still be passed, even as null. As a data class with var properties, its equality
 * and hash code cover every constructor property and change when one is reassigned.
 */
data class DbEnvelopeTab(
    val id: Int = 0,
    var documentId: String,
    var recipientId: String,
    var envelopeId: String,
    var xPosition: Int?,
    var yPosition: Int?,
    var height: Float?,
    var width: Float?,
    var type: DSTabType,
    var tabIdUuid: String,
    var tabLabel: String?,
    var pageNumber: Int?,
    var name: String?,
    var optional: Boolean?,
    var groupName: String?,
    var value: String?,
    var locked: Boolean?,
    var validationPattern: String?,
    var validationMessage: String?,
    var DSStampType: DSStampType? = null,
    var maxLength: Int?,
    var scaleValue: Float? = null,
    var paymentsAvailable: Boolean? = null,
    var disableAutoSize: Boolean? = null,
    var font: String? = null,
    var fontColor: String? = null,
    var fontSize: String? = null,
    var anchorString: String? = null,
    var anchorUnits: String? = null,
    var anchorXOffset: Int? = null,
    var anchorYOffset: Int? = null,
    var anchorIgnoreIfNotPresent: Boolean? = null,
    var anchorCaseSensitive: Boolean? = null,
    var groupLabel: String? = null,
    var minimumRequired: Int? = null,
    var maximumAllowed: Int? = null,
    var groupRule: String? = null,
    var tabGroupLabel: String? = null,
    var tooltip: String? = null,
    var conditionalParentLabel: String? = null,
    var conditionalParentValue: String? = null,
    var concealValueOnDocument: Boolean? = null
) {
    companion object {
        /**
         * The value is the literal name of the tabIdUuid property, so code that refers to that
         * column by this constant stays in step with the property's name.
         */
        const val ENVELOPE_TAB_ID_FK_COLUMN_NAME = "tabIdUuid"
    }
}
