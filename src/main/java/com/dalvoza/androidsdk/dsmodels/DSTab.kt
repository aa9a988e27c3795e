/*
 * Defines a mutable tab model and a fluent Builder that checks input and fills in defaults before
 * creating it. Each setter checks its own argument as it arrives and throws an envelope exception
 * with code "19" on bad input. build() then checks the required ids and type, applies the LIST and
 * RADIO_GROUP rules, turns zero sizes into per-type defaults and sets a stamp type on SIGNATURE
 * tabs. Only build() gives the tab its tabId, a new random UUID on each call.
 */
package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import java.util.UUID

/**
 * Every property is a public var, so a tab can still be changed after build() has checked it. Java
 * callers see stampType through getDSStampType and setDSStampType because of the JvmName
 * annotations.
 */
class DSTab(
    var documentId: String,
    var recipientId: String,
    var type: DSTabType,
    var xPosition: Int? = null,
    var yPosition: Int? = null,
    var height: Float? = null,
    var width: Float? = null,
    var tabLabel: String?,
    var pageNumber: Int?,
    var name: String?,
    var optional: Boolean?,
    var locked: Boolean?,
    var listItems: List<DSTabListItem>?,
    var groupName: String?,
    var value: String?,
    @get:JvmName("getDSStampType") @set:JvmName("setDSStampType")
    var stampType: DSStampType?,
    var maxLength: Int? = null,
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
    var validationMessage: String? = null,
    var conditionalParentLabel: String? = null,
    var conditionalParentValue: String? = null,
    var concealValueOnDocument: Boolean? = null,
    var errorDetails: String? = null,
    var required: Boolean? = null,
    var requiredRead: Boolean? = null
) : Cloneable {
    // tabId is not a constructor parameter, so a DSTab created directly keeps this empty string
    // until a caller assigns one.
    var tabId = ""

    // Object.clone makes a shallow copy, so the copy shares the same listItems list and keeps the
    // same tabId.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    // Setters return the same builder so calls can be chained. build() writes the resolved height,
    // width and stampType back into these fields, so a second build() on the same builder sees
    // those values.
    class Builder {
        var documentId: String? = null
        var recipientId: String? = null
        var type: DSTabType? = null
        var xPosition: Int? = null
        var yPosition: Int? = null
        /**
         * 0.0f means "not set"; build() replaces it with the default for the tab type. If a caller
         * assigns null directly, build() leaves the size null.
         */
        var height: Float? = 0.0f
        var width: Float? = 0.0f
        /**
         * This UUID is made once, when the builder is created. Two tabs built from one builder
         * share this label unless tabLabel() is called between the builds.
         */
        var tabLabel: String? = UUID.randomUUID().toString()
        var pageNumber: Int? = null
        var name: String? = null
        /**
         * These are non-null here, so a built tab always carries false or true for optional and
         * locked, never null.
         */
        var optional: Boolean = false
        var locked: Boolean = false
        var listItems: List<DSTabListItem>? = null
        var groupName: String? = null
        var value: String? = null
        /**
         * stampType, maxLength, scaleValue, paymentsAvailable, disableAutoSize, the font fields
         * and errorDetails have no chained setter, so callers assign these properties directly.
         */
        var stampType: DSStampType? = null
        var maxLength: Int? = null
        var scaleValue: Float? = null
        var paymentsAvailable: Boolean? = null
        var disableAutoSize: Boolean? = null
        var font: String? = null
        var fontColor: String? = null
        var fontSize: String? = null
        var anchorString: String? = null
        /**
         * This default is stored without the DSAnchorUnitsType check that anchorUnits() applies.
         */
        var anchorUnits: String = "pixels"
        var anchorXOffset = 0
        var anchorYOffset = 0
        var anchorIgnoreIfNotPresent = false
        var anchorCaseSensitive = false
        var groupLabel: String? = null
        var minimumRequired: Int? = null
        var maximumAllowed: Int? = null
        var groupRule: String? = null
        var tabGroupLabel: String? = null
        var tooltip: String? = null
        var validationMessage: String? = null
        var conditionalParentLabel: String? = null
        var conditionalParentValue: String? = null
        var concealValueOnDocument: Boolean? = null
        var errorDetails: String? = null
        var required: Boolean? = null
        var requiredRead: Boolean? = null
        fun documentId(documentId: String): Builder {
            this.documentId = documentId
            return this
        }

        fun recipientId(recipientId: String): Builder {
            this.recipientId = recipientId
            return this
        }

        // VIEW, APPROVE and DECLINE are accepted while unsupported unless isSigningOnDev is false
        fun type(type: DSTabType, isSigningOnDev: Boolean? = false): Builder {
            // isSigningOnDev is nullable, and only false blocks the second branch, so null acts
            // like true. With the default of false, only types whose isSupported() returns true
            // get past this check. Example: VIEW with isSupported() false and isSigningOnDev true
            // is stored; the same call with false throws.
            if (type.isSupported() || isSigningOnDev != false && (type === DSTabType.VIEW || type === DSTabType.APPROVE || type === DSTabType.DECLINE)) {
                this.type = type
                return this
            }
            throw DSEnvelopeException(
                "19",
                "$type is unsupported"
            )
        }

        fun xPosition(xPosition: Int): Builder {
            // When the check fails, the lambda throws DSEnvelopeException before require can throw
            // IllegalArgumentException, so callers only ever see the envelope exception. Zero
            // passes; only negative values fail. The same pattern is used in the other numeric
            // setters.
            require(xPosition >= 0) { throw DSEnvelopeException("19",
                "xPosition must be greater than zero") }
            this.xPosition = xPosition
            return this
        }

        fun yPosition(yPosition: Int): Builder {
            require(yPosition >= 0) { throw DSEnvelopeException("19",
                "yPosition must be greater than zero") }
            this.yPosition = yPosition
            return this
        }

        /**
         * Sizes come in as whole numbers and are stored as Float. Passing 0 has the same effect as
         * never calling this: build() swaps in the type default.
         */
        fun height(height: Int): Builder {
            require(height >= 0) { throw DSEnvelopeException("19",
                "Height must be greater than zero") }
            this.height = height.toFloat()
            return this
        }

        fun width(width: Int): Builder {
            require(width >= 0) { throw DSEnvelopeException("19",
                "Width must be greater than zero") }
            this.width = width.toFloat()
            return this
        }

        fun tabLabel(tabLabel: String): Builder {
            this.tabLabel = tabLabel
            return this
        }

        fun pageNumber(pageNumber: Int): Builder {
            // Pages start at 1, so 0 and negative numbers are rejected.
            require(pageNumber >= 1) { throw DSEnvelopeException("19",
                "PageNumber must be greater than zero") }
            this.pageNumber = pageNumber
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun optional(optional: Boolean): Builder {
            this.optional = optional
            return this
        }

        fun locked(locked: Boolean): Builder {
            this.locked = locked
            return this
        }

        fun listItems(listItems: List<DSTabListItem>): Builder {
            this.listItems = listItems
            return this
        }

        fun groupName(groupName: String): Builder {
            this.groupName = groupName
            return this
        }

        fun value(value: String): Builder {
            this.value = value
            return this
        }

        fun anchorString(anchorString: String): Builder {
            // This throws DSMEnvelopeException from the core exceptions package, not the
            // DSEnvelopeException used by most other checks.
            require(anchorString.isNotEmpty()) { throw DSMEnvelopeException("19", "Anchor String cannot be empty") }
            this.anchorString = anchorString
            return this
        }

        fun anchorUnits(anchorUnits: String): Builder {
            try {
                // Enum valueOf needs an exact, case-sensitive match with a constant name. The enum
                // result is thrown away; only the check matters.
                DSAnchorUnitsType.valueOf(anchorUnits)
            } catch (e: IllegalArgumentException) {
                throw DSMEnvelopeException("19", "Invalid Anchor Units specified")
            }
            // The raw string is stored, not the enum value.
            this.anchorUnits = anchorUnits
            return this
        }

        fun anchorXOffset(anchorXOffset: Int): Builder {
            this.anchorXOffset = anchorXOffset
            return this
        }

        fun anchorYOffset(anchorYOffset: Int): Builder {
            this.anchorYOffset = anchorYOffset
            return this
        }

        fun anchorIgnoreIfNotPresent(anchorIgnoreIfNotPresent: Boolean): Builder {
            this.anchorIgnoreIfNotPresent = anchorIgnoreIfNotPresent
            return this
        }

        fun anchorCaseSensitive(anchorCaseSensitive: Boolean): Builder {
            this.anchorCaseSensitive = anchorCaseSensitive
            return this
        }

        fun groupLabel(groupLabel: String): Builder {
            this.groupLabel = groupLabel
            return this
        }

        fun minimumRequired(minimumRequired: Int): Builder {
            this.minimumRequired = minimumRequired
            return this
        }

        fun maximumAllowed(maximumAllowed: Int): Builder {
            this.maximumAllowed = maximumAllowed
            return this
        }

        fun groupRule(groupRule: String): Builder {
            this.groupRule = groupRule
            return this
        }

        fun tabGroupLabel(tabGroupLabel: String): Builder {
            this.tabGroupLabel = tabGroupLabel
            return this
        }

        /**
         * From here on, setters accept null, so a value set earlier can be cleared.
         */
        fun tooltip(tooltip: String?): Builder {
            this.tooltip = tooltip
            return this
        }

        fun validationMessage(validationMessage: String?): Builder {
            this.validationMessage = validationMessage
            return this
        }

        fun conditionalParentLabel(conditionalParentLabel: String?): Builder {
            this.conditionalParentLabel = conditionalParentLabel
            return this
        }

        fun conditionalParentValue(conditionalParentValue: String?): Builder {
            this.conditionalParentValue = conditionalParentValue
            return this
        }

        fun concealValueOnDocument(concealValueOnDocument: Boolean?): Builder {
            this.concealValueOnDocument = concealValueOnDocument
            return this
        }

        fun required(required: Boolean?): Builder {
            this.required = required
            return this
        }

        fun requiredRead(requiredRead: Boolean?): Builder {
            this.requiredRead = requiredRead
            return this
        }

        /**
         * The null checks run in a fixed order, so when several values are missing the error names
         * documentId first, then recipientId, then type.
         */
        fun build(): DSTab {
            if (this.documentId == null) {
                throw DSEnvelopeException("19", "DocumentId must be specified")
            }
            if (this.recipientId == null) {
                throw DSEnvelopeException("19", "RecipientId must be specified")
            }
            if (this.type == null) {
                throw DSEnvelopeException("19", "Tab type must be specified")
            }
            // A size of zero means the default size for the tab type
            if (this.height != null && this.height == 0.0f) {
                // Example: a SIGNATURE tab with no size set gets height 35 and width 52. A
                // DATE_SIGNED tab gets 21 by 260. Any type not listed gets 25 by 84.
                height = when (type) {
                    DSTabType.SIGNATURE -> 35f
                    DSTabType.INITIALS -> 38f
                    DSTabType.CHECKBOX -> 21f
                    DSTabType.RADIO -> 21f
                    DSTabType.DATE_SIGNED -> 21f
                    else -> 25f
                }
            }
            if (this.width != null && this.width == 0.0f) {
                width = when (type) {
                    DSTabType.SIGNATURE -> 52f
                    DSTabType.INITIALS -> 35f
                    DSTabType.CHECKBOX -> 21f
                    DSTabType.RADIO -> 21f
                    DSTabType.DATE_SIGNED -> 260f
                    else -> 84f
                }
            }
            // A SIGNATURE tab keeps STAMP only if it was set explicitly; null or any other value
            // becomes SIGNATURE. Other tab types keep whatever stampType holds, including null.
            if (type == DSTabType.SIGNATURE) {
                stampType = if (stampType == DSStampType.STAMP) DSStampType.STAMP else DSStampType.SIGNATURE
            }
            if (type == DSTabType.LIST) {
                // A LIST tab needs at least one item. An empty list fails the same way as a null
                // one.
                if (listItems == null || listItems!!.isEmpty()) {
                    throw DSEnvelopeException("19", "List items must be specified for List tabs")
                }
                if (value != null && value!!.isNotEmpty()) {
                    var found = false
                    // The default value must equal an item's text exactly. The loop checks every
                    // item without stopping early, and a null or empty value skips this check
                    // entirely. Example: items "A" and "B" with value "b" throws.
                    for (item in listItems!!) {
                        if (item.text == value) found = true
                    }
                    if (!found) throw DSEnvelopeException("19", "List items must contain specified default value")
                }
            }
            // A RADIO_GROUP tab needs a non-empty groupName. Other types may leave it null.
            if (type == DSTabType.RADIO_GROUP) {
                if (groupName == null || groupName!!.isEmpty()) {
                    throw DSEnvelopeException("19", "Group name must be specified for RadioGroup tabs")
                }
            }
            // The !! operators cannot fail here, because the checks above have already thrown for
            // any null id or type.
            val tab = DSTab(
                documentId!!, recipientId!!, type!!, xPosition, yPosition, height, width, tabLabel, pageNumber, name,
                optional, locked, listItems, groupName, value, stampType, maxLength, scaleValue, paymentsAvailable, disableAutoSize,
                font, fontColor, fontSize, anchorString, anchorUnits, anchorXOffset, anchorYOffset, anchorIgnoreIfNotPresent, anchorCaseSensitive,
                groupLabel, minimumRequired, maximumAllowed, groupRule, tabGroupLabel, tooltip, validationMessage, conditionalParentLabel, conditionalParentValue, concealValueOnDocument,
                errorDetails, required, requiredRead
            )
            // A new UUID is made on each call, so repeated builds from one builder give tabs with
            // different tabIds.
            tab.tabId = UUID.randomUUID().toString()
            return tab
        }

    }
}
