/*
 * Holds one tab of a template as a flat record: the document, recipient and template it belongs
 * to, its page placement and size, its type, and optional anchor, validation, grouping, font and
 * conditional-display settings. Apart from id, only the three owner ids, type and tabIdUuid lack
 * defaults, and every other field is nullable and starts as null.
 */
package com.dalvoza.androidsdk.domain.db.models

import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTabType

/**
 * As a data class, its equality, hashCode and copy use every constructor property, id included, so
 * two tabs that differ only in id compare unequal.
 */
internal data class DbTemplateTab(

    val id: Int = 0,

    var documentId: String,

    var recipientId: String,

    var templateId: String,

    var xPosition: Int? = null,

    var yPosition: Int? = null,

    var height: Float? = null,

    var width: Float? = null,

    var type: DSTabType,

    var tabIdUuid: String,

    var tabLabel: String? = null,

    var pageNumber: Int? = null,

    var name: String? = null,

    var optional: Boolean? = null,

    var groupName: String? = null,

    var locked: Boolean? = null,

    var validationPattern: String? = null,

    var validationMessage: String? = null,

    var value: String? = null,

    var DSStampType: DSStampType? = null,

    var maxLength: Int? = null,

    var scaleValue: Float? = null,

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
         * Matches the name of the tabIdUuid property, so renaming either one means changing the
         * other to keep them in step.
         */
        const val TEMPLATE_TAB_ID_FK_COLUMN_NAME = "tabIdUuid"
    }
}
