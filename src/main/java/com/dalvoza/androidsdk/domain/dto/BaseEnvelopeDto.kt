/*
 * Converts the eSignature API's per-recipient Tabs model into the SDK's flat list of DSTab
 * objects. buildTabsFromApi is the entry point: it calls one converter per tab kind in a fixed
 * sequence and concatenates what they return, so the output is grouped by kind rather than by page
 * or position. Each converter walks its API list and passes placement, anchor and conditional
 * fields to a DSTab.Builder only when they are present. It then sets tabId, the error text and any
 * kind-specific extras on the built object. Several converters take the recipient status and
 * return nothing once it matches the completed status, and three of them also pass the
 * sending-flow flag into the tab type.
 */
package com.dalvoza.androidsdk.domain.dto

import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabListItem
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.util.RecipientStatus
import com.dalvoza.esign.model.Approve
import com.dalvoza.esign.model.Checkbox
import com.dalvoza.esign.model.Company
import com.dalvoza.esign.model.DateSigned
import com.dalvoza.esign.model.Decline
import com.dalvoza.esign.model.Email
import com.dalvoza.esign.model.EmailAddress
import com.dalvoza.esign.model.EnvelopeId
import com.dalvoza.esign.model.ErrorDetails
import com.dalvoza.esign.model.FirstName
import com.dalvoza.esign.model.FormulaTab
import com.dalvoza.esign.model.FullName
import com.dalvoza.esign.model.InitialHere
import com.dalvoza.esign.model.LastName
import com.dalvoza.esign.model.ListItem
import com.dalvoza.esign.model.Note
import com.dalvoza.esign.model.Radio
import com.dalvoza.esign.model.RadioGroup
import com.dalvoza.esign.model.SignHere
import com.dalvoza.esign.model.SignerAttachment
import com.dalvoza.esign.model.Ssn
import com.dalvoza.esign.model.TabGroup
import com.dalvoza.esign.model.Tabs
import com.dalvoza.esign.model.Text
import com.dalvoza.esign.model.Title
import com.dalvoza.esign.model.View
import com.dalvoza.esign.model.Zip
import java.util.Locale

/**
 * Has no fields, so each converter's result depends only on its arguments and on DSTab.Builder.
 * The converters can run in any order, or repeatedly on the same Tabs, and each call allocates
 * fresh lists. The class is open and most converters are public, so a subclass can call a single
 * converter instead of the whole buildTabsFromApi sequence. The private converters and helpers are
 * reachable only from inside this class.
 */
open class BaseEnvelopeDto {

    /**
     * Returns null only when tabs itself is null. A non-null Tabs with no entries of any kind
     * gives an empty list, so callers can tell missing tab data apart from an envelope without
     * tabs. A null recipientStatus counts as not completed, so every kind is converted.
     * isSendingFlow defaults to false and reaches only the approve, view and decline converters.
     * The other converters ignore it.
     */
    fun buildTabsFromApi(
        tabs: Tabs?,
        recipientStatus: String? = null,
        isSendingFlow: Boolean? = false
    ): MutableList<DSTab>? {

        // The return inside this let leaves buildTabsFromApi with the assembled list. The trailing
        // return null is therefore reached only when tabs is null and this block never runs.
        tabs?.let { tabsObj ->
            val dSTabList = mutableListOf<DSTab>()

            // The converters run in a fixed order and each one's results are appended as a block.
            // The final list holds every signature tab first, then initials, text, full name and
            // so on down to tab groups, and within a block the API list order is kept. For an
            // envelope with two signature tabs and one text tab the result is [signature,
            // signature, text]. Reordering these calls changes the order consumers receive, though
            // no tab is added or lost.
            getSignatureTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    // addAll copies the DSTab references into dSTabList. The converter's own list
                    // is not kept beyond this statement.
                    dSTabList.addAll(tabs)
                }
            }
            // Initials tabs take their optional flag from the API optional field, as signatures
            // do. The text, title, company, checkbox and list converters instead derive it from
            // required.
            getInitialsTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // Text tabs are the only kind here that also get maxLength and disableAutoSize; see
            // getTextTabs.
            getTextTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // Full-name, first-name and last-name tabs share the same mapping of name and value,
            // with empty-string defaults and no optional or locked flag.
            getFullNameTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getTitleTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // Date-signed tabs, like text tabs, get their font, font colour and font size copied
            // after build.
            getDateSignedTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // The checkbox value is the API selected string, which defaults to the text "false"
            // rather than to an empty string.
            getCheckboxTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // List tabs bring their options along as DSTabListItem entries built by
            // getTabListItems.
            getListTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getFirstNameTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getLastNameTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // Email-address tabs are converted whatever the recipient status. The email tabs
            // further down come from a separate list and are gated by status.
            getEmailAddressTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getCompanyTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // Radio groups are flattened here. A group with three radios adds three RADIO tabs
            // that share one groupName, and a group whose radios list is null adds nothing.
            getRadioTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // Each converter from this call down to the tab groups also receives recipientStatus
            // and returns an empty list when it equals the completed status. For a completed
            // recipient these kinds drop out of the result, while every kind above is still
            // converted.
            getEmailTabs(tabsObj, recipientStatus).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // Approve, view and decline are the only kinds whose tab type is set together with
            // isSendingFlow. What the flag changes is decided inside DSTab.Builder.
            getApproveTabs(tabsObj, recipientStatus, isSendingFlow).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getViewTabs(tabsObj, recipientStatus, isSendingFlow).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getDeclineTabs(tabsObj, recipientStatus, isSendingFlow).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // Formula tabs also record whether the API sent payment details; see getFormulaTabs.
            getFormulaTabs(tabsObj, recipientStatus).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getEnvelopeIdTabs(tabsObj, recipientStatus).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getNoteTabs(tabsObj, recipientStatus).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getNumberTabs(tabsObj, recipientStatus).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // Signer-attachment tabs are gated by status like the rest of this block, even though
            // they carry a name.
            getSignerAttachmentTabs(tabsObj, recipientStatus).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getSSNTabs(tabsObj, recipientStatus).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            getZipTabs(tabsObj, recipientStatus).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }
            // Tab groups are appended last and are converted regardless of recipientStatus, unlike
            // the status-gated converters just above them.
            getTabGroupTabs(tabsObj).let { tabs ->
                if (!tabs.isNullOrEmpty()) {
                    dSTabList.addAll(tabs)
                }
            }

            // The returned list is a fresh mutable list, so callers may sort or filter it without
            // touching the per-kind lists.
            return dSTabList
        }
        // Reached only for a null tabs argument.
        return null
    }

    /**
     * Converts approve tabs into APPROVE DSTabs, passing isSendingFlow to the type setter. It
     * returns an empty list when the recipient has the completed status or when the API sent no
     * approve tabs. Only placement, anchor, label, tooltip and conditional fields are forwarded;
     * no name, value, optional or locked data is read. tabId and the error text are attached after
     * build.
     */
    fun getApproveTabs(
        envelopeRecipientTabs: Tabs,
        recipientStatus: String?,
        isSendingFlow: Boolean? = false
    ): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // A null status is treated as not completed. The comparison is exact, case-sensitive
        // String equality against the status string held by RecipientStatus.COMPLETED. A status
        // that differs only in letter case does not match, so the tabs are still produced.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // A null approveTabs list leaves dsTabs empty. Otherwise each approve tab yields
            // exactly one DSTab, in list order, and the page number falls back to 1 when the API
            // omits it.
            envelopeRecipientTabs.approveTabs?.let { approveTabs ->
                approveTabs.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.APPROVE, isSendingFlow)
                        .tabLabel(tab.tabLabel ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .apply {
                            // Each optional numeric field is pushed into the builder only when the
                            // API supplied it. An absent position, size or offset therefore leaves
                            // the builder with whatever it already holds instead of being forced
                            // to a value here. The same present-only pattern covers every field in
                            // this block and in the other converters.
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                // An absent height or width is not replaced with zero here. The
                                // radio converter is different: it sets both to 0 in its chain.
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            // anchorString and anchorUnits are passed through as given, while the
                            // two anchor offsets below go through toInt like the absolute
                            // positions.
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                // Kotlin's String.toBoolean is true only for "true" in any letter
                                // case. So "True" gives true, and "yes", "1" or "" give false. The
                                // flag is set only when present, so a missing value leaves the
                                // builder untouched; anchorCaseSensitive below follows the same
                                // rule.
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            // Only the first entry of tabGroupLabels is kept. For ["groupA",
                            // "groupB"] the DSTab gets groupA and the second label is not carried
                            // over. An empty list is skipped, so the [0] index never runs on it.
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            // A non-null label is passed a second time here, with the same value.
                            // A null label keeps the empty string set earlier in the chain.
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            // The conditional parent label and value are each forwarded on their
                            // own. If the API sends only one of them, the DSTab receives only that
                            // one.
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                        }
                        .build()
                        .let { dsTab ->
                            dsTab.tabId = tab.tabId
                            // tabId and the error text are assigned on the built object rather
                            // than through the builder. getErrorString yields null when the API
                            // reported no error details.
                            dsTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dsTab)
                        }
                }
            }
        }
        // The result is empty, not null, when the recipient is completed or the approve list is
        // absent.
        return dsTabs
    }

    /**
     * Converts checkbox tabs into CHECKBOX DSTabs whatever the recipient status. The value is the
     * API selected string itself, so the DSTab value holds text, not a Boolean.
     */
    fun getCheckboxTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // The optional flag is derived from required: it is true only when required is present and
        // is not "true" in any case. Required "false" gives optional true, "true" gives false, and
        // a missing required gives false, so such a tab is not optional. locked defaults to false
        // when absent, and pageNumber to 1.
        envelopeRecipientTabs.checkboxTabs?.let { checkboxTabs ->
            checkboxTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.CHECKBOX)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .optional(tab.required != null && !tab.required.toBoolean())
                    .locked(tab.locked?.toBoolean() ?: false)
                    .value(tab.selected ?: "false")
                    .apply {
                        // Placement and anchors follow the same present-only rule described in
                        // getApproveTabs.
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        // A checkbox in several tab groups keeps only its first group label, as in
                        // every converter that reads tabGroupLabels.
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // The error text has the code-space-message form built by getErrorString,
                        // or is null when there are no details.
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // An absent checkboxTabs list gives an empty result.
        return dsTabs
    }

    /**
     * Company tabs carry the same name, optional, locked and value fields as checkboxes. The value
     * comes from the API value field and defaults to an empty string.
     */
    fun getCompanyTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // The optional flag is derived from required, as for checkboxes: a missing required makes
        // the tab non-optional, and any present value other than "true" makes it optional.
        envelopeRecipientTabs.companyTabs?.let { companyTabs ->
            companyTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.COMPANY)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .optional(tab.required != null && !tab.required.toBoolean())
                    .locked(tab.locked?.toBoolean() ?: false)
                    .value(tab.value ?: "")
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                        // concealValueOnDocument is forwarded only when present and goes through
                        // toBoolean, so only "true" in any case sets it. Company, text and title
                        // are the converters that forward this flag.
                        if (tab.concealValueOnDocument != null) {
                            this.concealValueOnDocument(tab.concealValueOnDocument.toBoolean())
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // A company tab with an API error keeps it as text on the DSTab; the
                        // builder is not involved.
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }

        // Company tabs are not gated by recipient status, so a completed recipient still gets
        // them.
        return dsTabs
    }

    /**
     * Converts date-signed tabs into DATE_SIGNED DSTabs with name and value, both defaulting to an
     * empty string. There is no optional or locked mapping and no status gate.
     */
    fun getDateSignedTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // An absent dateSignedTabs list gives an empty result. Otherwise there is one DSTab per
        // entry, in order.
        envelopeRecipientTabs.dateSignedTabs?.let { dateSignedTabs ->
            dateSignedTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.DATE_SIGNED)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .value(tab.value ?: "")
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        // As elsewhere, only the first tab group label is kept.
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // Font, font colour and font size are copied after build, exactly as the
                        // API gave them and without defaults. A missing font leaves the DSTab font
                        // null.
                        dSTab.font = tab.font
                        dSTab.fontColor = tab.fontColor
                        dSTab.fontSize = tab.fontSize
                        // The error text is set last, after the font fields. The order among these
                        // assignments has no effect on one another, since each writes a different
                        // property.
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // An empty list is returned when the API sent no date-signed tabs.
        return dsTabs
    }

    /**
     * Mirrors getApproveTabs for decline tabs: the same completed-status gate, the same
     * isSendingFlow forwarding into the type and the same set of forwarded fields.
     */
    fun getDeclineTabs(
        envelopeRecipientTabs: Tabs,
        recipientStatus: String?,
        isSendingFlow: Boolean? = false
    ): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // A completed recipient gets no decline tabs. A null status gets them all.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // A null declineTabs list gives an empty result even when the status check passes.
            envelopeRecipientTabs.declineTabs?.let { declineTabs ->
                declineTabs.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.DECLINE, isSendingFlow)
                        .tabLabel(tab.tabLabel ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .apply {
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                        }
                        .build()
                        .let { dSTab ->
                            dSTab.tabId = tab.tabId
                            // Each decline DSTab keeps its own API error text, or null.
                            dSTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dSTab)
                        }
                }
            }
        }
        // Empty, not null, in both the gated and the absent-list case.
        return dsTabs
    }

    /**
     * Converts emailAddressTabs into EMAIL_ADDRESS DSTabs with name and value, whatever the
     * recipient status. This is a different list from the one getEmailTabs reads.
     */
    fun getEmailAddressTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // The name and value default to an empty string, and pageNumber to 1, when the API omits
        // them.
        envelopeRecipientTabs.emailAddressTabs?.let { emailAddressTabs ->
            emailAddressTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.EMAIL_ADDRESS)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .value(tab.value ?: "")
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // The error text comes from getErrorString, as for every kind.
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // Empty when the API sent no email-address tabs.
        return dsTabs
    }

    /**
     * Private, called only from buildTabsFromApi. Reads tabs.emailTabs into EMAIL DSTabs with name
     * and value. It returns an empty list for a completed recipient or a missing list.
     */
    private fun getEmailTabs(
        tabs: Tabs,
        recipientStatus: String?
    ): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // Same exact, case-sensitive completed check as the other gated converters.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // Each email tab becomes one DSTab. Name, label and value fall back to empty strings.
            tabs.emailTabs?.let { emailTabs ->
                emailTabs.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.EMAIL)
                        .name(tab.name ?: "")
                        .tabLabel(tab.tabLabel ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .value(tab.value ?: "")
                        .apply {
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                        }
                        .build()
                        .let { dSTab ->
                            dSTab.tabId = tab.tabId
                            // The API tabId and error text are copied after build.
                            dSTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dSTab)
                        }
                }
            }
        }
        // Empty when gated or when emailTabs is absent.
        return dsTabs
    }

    /**
     * Private. Produces ENVELOPE_ID DSTabs with placement, label, tooltip and conditional data
     * only; no name or value is forwarded.
     */
    private fun getEnvelopeIdTabs(
        tabs: Tabs,
        recipientStatus: String?,
    ): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // A completed recipient gets no envelope-id tabs.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // A null envelopeIdTabs list leaves the result empty.
            tabs.envelopeIdTabs?.let { envelopeIdTabs ->
                envelopeIdTabs.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.ENVELOPE_ID)
                        .tabLabel(tab.tabLabel ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .apply {
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                        }
                        .build()
                        .let { dSTab ->
                            dSTab.tabId = tab.tabId
                            // Each envelope-id DSTab carries its own error text or null.
                            dSTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dSTab)
                        }
                }
            }
        }
        // Empty, not null, in the gated and absent-list cases.
        return dsTabs
    }

    /**
     * Builds the error text stored on each DSTab: the error code and the message joined by one
     * space. For example, code "X1" with message "bad value" gives "X1 bad value". A null
     * ErrorDetails gives null. Both fields go through a string template, so a null code or message
     * appears as the text "null", as in "X1 null".
     */
    private fun getErrorString(errorDetails: ErrorDetails?): String? {
        return errorDetails?.run {
            "${errorCode} ${message}"
        }
    }

    /**
     * Converts firstNameTabs into FIRST_NAME DSTabs with name and value, both defaulting to empty
     * strings. There is no optional or locked flag and no status gate.
     */
    fun getFirstNameTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // An absent firstNameTabs list gives an empty result.
        envelopeRecipientTabs.firstNameTabs?.let { firstNameTabs ->
            firstNameTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.FIRST_NAME)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .value(tab.value ?: "")
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // The error text is taken from the tab's own error details.
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // Returned in API order.
        return dsTabs
    }

    /**
     * Formula tabs are gated by status. They carry no value, name or flags beyond placement,
     * label, tooltip and conditional data. After build the DSTab records only whether the API
     * included payment details.
     */
    fun getFormulaTabs(envelopeRecipientTabs: Tabs, recipientStatus: String?): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // A completed recipient gets no formula tabs, including any with payment details.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // A null formulaTabs list gives an empty result.
            envelopeRecipientTabs.formulaTabs?.let { formulaTabs ->
                formulaTabs.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.FORMULA_TAB)
                        .tabLabel(tab.tabLabel ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .apply {
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                        }
                        .build()
                        .let { dSTab ->
                            dSTab.tabId = tab.tabId
                            // paymentsAvailable is true whenever paymentDetails is non-null,
                            // whatever it contains, and false when it is absent.
                            dSTab.paymentsAvailable = (tab.paymentDetails != null)
                            dSTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dSTab)
                        }
                }
            }
        }
        // Empty when gated or when no formula tabs were sent.
        return dsTabs
    }

    /**
     * Converts fullNameTabs into FULL_NAME DSTabs with name and value, defaulting both to empty
     * strings, regardless of recipient status.
     */
    fun getFullNameTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // An absent fullNameTabs list gives an empty result.
        envelopeRecipientTabs.fullNameTabs?.let { fullNameTabs ->
            fullNameTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.FULL_NAME)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .value(tab.value ?: "")
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // The error text is set on the built tab, not through the builder.
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // Returned in API order.
        return dsTabs
    }

    /**
     * Initials tabs read optional directly from the API optional field, defaulting to false,
     * rather than deriving it from required. They also get a scale value after build and are not
     * gated by status.
     */
    fun getInitialsTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // The source is initialHereTabs. A null list gives an empty result.
        envelopeRecipientTabs.initialHereTabs?.let { initialsTabs ->
            initialsTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.INITIALS)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .optional(tab.optional?.toBoolean() ?: false)
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // scaleValue is converted with toFloat when present and left null
                        // otherwise. The signature converter copies it the same way.
                        dSTab.scaleValue = tab.scaleValue?.toFloat()
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // Empty when the API sent no initials.
        return dsTabs
    }

    /**
     * Converts lastNameTabs into LAST_NAME DSTabs with name and value, defaulting both to empty
     * strings, regardless of recipient status.
     */
    fun getLastNameTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // An absent lastNameTabs list gives an empty result.
        envelopeRecipientTabs.lastNameTabs?.let { lastNameTabs ->
            lastNameTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.LAST_NAME)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .value(tab.value ?: "")
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // Error text or null, per tab.
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // Returned in API order.
        return dsTabs
    }

    /**
     * List tabs carry their option list, an optional flag derived from required, a locked flag and
     * the chosen value. They are not gated by status.
     */
    fun getListTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // tab.tabId is handed to getTabListItems so that each option records which list tab it
        // belongs to. The same id is assigned to the DSTab after build. The value defaults to an
        // empty string when none was sent.
        envelopeRecipientTabs.listTabs?.let { listTabs ->
            listTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.LIST)
                    .tabLabel(tab.tabLabel ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .listItems(getTabListItems(tab.tabId, tab.listItems))
                    .optional(tab.required != null && !tab.required.toBoolean())
                    .locked(tab.locked?.toBoolean() ?: false)
                    .value(tab.value ?: "")
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // The list tab's error text is attached to the list DSTab only, not to its
                        // items.
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // Empty when the API sent no list tabs.
        return dsTabs
    }

    /**
     * Private. Note tabs are gated by status and forward only placement, label, tooltip and
     * conditional data.
     */
    private fun getNoteTabs(
        tabs: Tabs,
        recipientStatus: String?
    ): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // A completed recipient gets no note tabs.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // A null noteTabs list gives an empty result.
            tabs.noteTabs?.let { noteTabs ->
                noteTabs.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.NOTE)
                        .tabLabel(tab.tabLabel ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .apply {
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                        }
                        .build()
                        .let { dSTab ->
                            dSTab.tabId = tab.tabId
                            // Error text or null, per note.
                            dSTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dSTab)
                        }
                }
            }
        }
        // Empty when gated or absent.
        return dsTabs
    }

    /**
     * Private. Number tabs carry a name but no value. The result is empty for a completed
     * recipient or a missing numberTabs list.
     */
    private fun getNumberTabs(
        tabs: Tabs,
        recipientStatus: String?,
    ): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // The completed check works as in the other gated converters: a null status passes.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // Each number tab gives one DSTab in order. Name and label default to empty strings.
            tabs.numberTabs?.let { tabsList ->
                tabsList.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.NUMBER)
                        .name(tab.name ?: "")
                        .tabLabel(tab.tabLabel ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .apply {
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                        }
                        .build()
                        .let { dSTab ->
                            dSTab.tabId = tab.tabId
                            // Error text or null, per number tab.
                            dSTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dSTab)
                        }
                }
            }
        }
        // Empty when gated or absent.
        return dsTabs
    }

    /**
     * Each radio inside a radio group becomes its own RADIO DSTab. Document, recipient, group
     * name, tooltip and conditional parent data come from the group. Page, position, anchors,
     * lock, selection, required flag, tabId and error details come from the individual radio. The
     * radio's value becomes the DSTab name, and its selected string becomes the value, defaulting
     * to "false".
     */
    fun getRadioTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // A missing radioGroupTabs list and a group with a null radios list both contribute
        // nothing. A group with radios "yes" and "no" yields two tabs named yes and no in that
        // order. Each tab's value is that radio's selected string, or "false" where none was sent.
        // Optional is derived from the radio's own required field, as for checkboxes.
        envelopeRecipientTabs.radioGroupTabs?.let { radioGroupTabs ->
            radioGroupTabs.forEach { tab ->
                tab.radios?.let { radioList ->
                    radioList.forEach { radio ->
                        DSTab.Builder()
                            .documentId(tab.documentId)
                            .recipientId(tab.recipientId)
                            .type(DSTabType.RADIO)
                            .height(0)
                            .width(0)
                            .name(radio.value ?: "")
                            .pageNumber(radio.pageNumber?.toInt() ?: 1)
                            .locked(radio.locked?.toBoolean() ?: false)
                            .groupName(tab.groupName ?: "")
                            .value(radio.selected ?: "false")
                            .optional(radio.required != null && !radio.required.toBoolean())
                            .apply {
                                // Height and width are fixed at 0 in the chain above, and no size
                                // is read from the radio. Only position and anchors are taken from
                                // it here, and no tabLabel or tabGroupLabel is set for radios.
                                if (radio.xPosition != null) {
                                    this.xPosition(radio.xPosition.toInt())
                                }
                                if (radio.yPosition != null) {
                                    this.yPosition(radio.yPosition.toInt())
                                }
                                if (radio.anchorString != null) {
                                    this.anchorString(radio.anchorString)
                                }
                                if (radio.anchorUnits != null) {
                                    this.anchorUnits(radio.anchorUnits)
                                }
                                if (radio.anchorXOffset != null) {
                                    this.anchorXOffset(radio.anchorXOffset.toInt())
                                }
                                if (radio.anchorYOffset != null) {
                                    this.anchorYOffset(radio.anchorYOffset.toInt())
                                }
                                if (radio.anchorIgnoreIfNotPresent != null) {
                                    this.anchorIgnoreIfNotPresent(radio.anchorIgnoreIfNotPresent.toBoolean())
                                }
                                if (radio.anchorCaseSensitive != null) {
                                    this.anchorCaseSensitive(radio.anchorCaseSensitive.toBoolean())
                                }
                                // Tooltip and conditional parent fields come from the group, so
                                // every radio in a group shares them.
                                if (tab.tooltip != null) {
                                    this.tooltip(tab.tooltip)
                                }
                                if (tab.conditionalParentLabel != null) {
                                    this.conditionalParentLabel(tab.conditionalParentLabel)
                                }
                                if (tab.conditionalParentValue != null) {
                                    this.conditionalParentValue(tab.conditionalParentValue)
                                }
                            }
                            .build()
                            .let { dSTab ->
                                dSTab.tabId = radio.tabId
                                // The tabId and error text belong to the radio, not the group, so
                                // an error reported on one radio stays with that radio.
                                dSTab.errorDetails = getErrorString(radio.errorDetails)
                                dsTabs.add(dSTab)
                            }
                    }
                }
            }
        }
        // Holds one entry per radio across all groups, group by group.
        return dsTabs
    }

    /**
     * SSN tabs are gated by status and carry no name or value, only placement, label, tooltip and
     * conditional data.
     */
    fun getSSNTabs(envelopeRecipientTabs: Tabs, recipientStatus: String?): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // A completed recipient gets no SSN tabs.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // A null ssnTabs list gives an empty result.
            envelopeRecipientTabs.ssnTabs?.let { ssnTabs ->
                ssnTabs.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.SSN)
                        .tabLabel(tab.tabLabel ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .apply {
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                        }
                        .build()
                        .let { dSTab ->
                            dSTab.tabId = tab.tabId
                            // Error text or null, per SSN tab.
                            dSTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dSTab)
                        }
                }
            }
        }
        // Empty when gated or absent.
        return dsTabs
    }

    /**
     * Signature tabs carry a stamp type resolved before the builder runs, an optional flag read
     * from the API optional field and a scale value. They are not gated by status and are the
     * first block in buildTabsFromApi's output.
     */
    fun getSignatureTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        envelopeRecipientTabs.signHereTabs?.let { signatureTabs ->
            signatureTabs.forEach { tab ->
                val dsStampType: DSStampType = if (tab.stampType != null) {
                    // The API stamp type is upper-cased with Locale.ENGLISH, so the result does
                    // not depend on the device locale; a Turkish locale, for instance, upper-cases
                    // i to a dotted capital. The result is then matched to a DSStampType constant
                    // by name. A value with no matching constant makes valueOf throw
                    // IllegalArgumentException. Nothing catches it here, so it also leaves
                    // buildTabsFromApi.
                    DSStampType.valueOf(tab.stampType.uppercase(Locale.ENGLISH))
                } else {
                    // A missing stamp type falls back to SIGNATURE.
                    DSStampType.SIGNATURE
                }
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.SIGNATURE)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .optional(tab.optional?.toBoolean() ?: false)
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // stampType is assigned after build rather than through the builder, using
                        // the value resolved above. scaleValue follows the same toFloat-or-null
                        // rule as for initials.
                        dSTab.stampType = dsStampType
                        dSTab.scaleValue = tab.scaleValue?.toFloat()
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // Empty when the API sent no signature tabs.
        return dsTabs
    }

    /**
     * Signer-attachment tabs are gated by status and carry a name defaulting to an empty string,
     * but no value.
     */
    fun getSignerAttachmentTabs(
        envelopeRecipientTabs: Tabs,
        recipientStatus: String?,
    ): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // A completed recipient gets no signer-attachment tabs.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // A null signerAttachmentTabs list gives an empty result.
            envelopeRecipientTabs.signerAttachmentTabs?.let { signerAttachmentTabs ->
                signerAttachmentTabs.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.SIGNER_ATTACHMENT)
                        .tabLabel(tab.tabLabel ?: "")
                        .name(tab.name ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .apply {
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                        }
                        .build()
                        .let { dSTab ->
                            dSTab.tabId = tab.tabId
                            // Error text or null, per attachment tab.
                            dSTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dSTab)
                        }
                }
            }
        }
        // Empty when gated or absent.
        return dsTabs
    }

    /**
     * Tab groups become TAB_GROUP DSTabs without a tabLabel. Their label is carried by groupLabel,
     * and the rule, minimum, maximum and validation message are forwarded when present. Not gated
     * by recipient status.
     */
    fun getTabGroupTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val tabGroupTabs = mutableListOf<DSTab>()

        // A null tabGroups list gives an empty result.
        envelopeRecipientTabs.tabGroups?.let { tabList ->
            tabList.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.TAB_GROUP)
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        // A tab group can itself list tabGroupLabels; as elsewhere, only the first
                        // is kept.
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.groupLabel != null) {
                            this.groupLabel(tab.groupLabel)
                        }
                        if (tab.groupRule != null) {
                            this.groupRule(tab.groupRule)
                        }
                        // minimumRequired and maximumAllowed go through toInt and are passed only
                        // when present. Nothing here relates the two, so their values reach the
                        // builder unchecked against each other.
                        if (tab.minimumRequired != null) {
                            this.minimumRequired(tab.minimumRequired.toInt())
                        }
                        if (tab.maximumAllowed != null) {
                            this.maximumAllowed(tab.maximumAllowed.toInt())
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        // The validation message is forwarded unchanged when present.
                        if (tab.validationMessage != null) {
                            this.validationMessage(tab.validationMessage)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // The group's own API error text is attached after build.
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        tabGroupTabs.add(dSTab)
                    }
            }
        }
        // Returned in API order.
        return tabGroupTabs
    }

    /**
     * Builds one DSTabListItem per API list item, in order. Each item is tagged with the owning
     * list tab's id and carries the item's text and value as given. An empty listItems list gives
     * an empty ArrayList.
     */
    private fun getTabListItems(tabId: String, listItems: List<ListItem>): ArrayList<DSTabListItem> {
        val tabListItems = ArrayList<DSTabListItem>()
        // selected goes through toBoolean, so only "true" in any case marks an item as selected,
        // and a null selected counts as not selected. Nothing here limits how many items end up
        // selected.
        listItems.forEach { item ->
            tabListItems.add(
                DSTabListItem(
                    tabId,
                    item.text,
                    item.value,
                    item.selected.let { select -> select?.toBoolean() ?: false }
                )
            )
        }
        return tabListItems
    }

    /**
     * Text tabs get name, an optional flag derived from required, locked, value and
     * concealValueOnDocument through the builder. After build they also get maxLength,
     * disableAutoSize and font settings. They are not gated by status.
     */
    fun getTextTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // An absent textTabs list gives an empty result. A missing required makes the tab
        // non-optional, and a present value other than "true" makes it optional.
        envelopeRecipientTabs.textTabs?.let { textTabs ->
            textTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.TEXT)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .optional(tab.required != null && !tab.required.toBoolean())
                    .locked(tab.locked?.toBoolean() ?: false)
                    .value(tab.value ?: "")
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                        // The conceal flag is set only when present, through toBoolean.
                        if (tab.concealValueOnDocument != null) {
                            this.concealValueOnDocument(tab.concealValueOnDocument.toBoolean())
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // maxLength goes through toInt and disableAutoSize through toBoolean. Both
                        // stay null when the API omitted them rather than taking a default.
                        dSTab.maxLength = tab.maxLength?.toInt()
                        dSTab.disableAutoSize = tab.disableAutoSize?.toBoolean()
                        // The font fields are copied as given, without defaults, as in the
                        // date-signed converter.
                        dSTab.font = tab.font
                        dSTab.fontColor = tab.fontColor
                        dSTab.fontSize = tab.fontSize
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // Empty when the API sent no text tabs.
        return dsTabs
    }

    /**
     * Title tabs map like company tabs: name, optional derived from required, locked, value and
     * concealValueOnDocument. No status gate.
     */
    fun getTitleTabs(envelopeRecipientTabs: Tabs): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // An absent titleTabs list gives an empty result.
        envelopeRecipientTabs.titleTabs?.let { titleTabs ->
            titleTabs.forEach { tab ->
                DSTab.Builder()
                    .documentId(tab.documentId)
                    .recipientId(tab.recipientId)
                    .type(DSTabType.TITLE)
                    .tabLabel(tab.tabLabel ?: "")
                    .name(tab.name ?: "")
                    .pageNumber(tab.pageNumber?.toInt() ?: 1)
                    .optional(tab.required != null && !tab.required.toBoolean())
                    .locked(tab.locked?.toBoolean() ?: false)
                    .value(tab.value ?: "")
                    .apply {
                        if (tab.xPosition != null) {
                            this.xPosition(tab.xPosition.toInt())
                        }
                        if (tab.yPosition != null) {
                            this.yPosition(tab.yPosition.toInt())
                        }
                        if (tab.height != null) {
                            this.height(tab.height.toInt())
                        }
                        if (tab.width != null) {
                            this.width(tab.width.toInt())
                        }
                        if (tab.anchorString != null) {
                            this.anchorString(tab.anchorString)
                        }
                        if (tab.anchorUnits != null) {
                            this.anchorUnits(tab.anchorUnits)
                        }
                        if (tab.anchorXOffset != null) {
                            this.anchorXOffset(tab.anchorXOffset.toInt())
                        }
                        if (tab.anchorYOffset != null) {
                            this.anchorYOffset(tab.anchorYOffset.toInt())
                        }
                        if (tab.anchorIgnoreIfNotPresent != null) {
                            this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                        }
                        if (tab.anchorCaseSensitive != null) {
                            this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                        }
                        if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                            this.tabGroupLabel(tab.tabGroupLabels[0])
                        }
                        if (tab.tabLabel != null) {
                            this.tabLabel(tab.tabLabel)
                        }
                        if (tab.tooltip != null) {
                            this.tooltip(tab.tooltip)
                        }
                        if (tab.conditionalParentLabel != null) {
                            this.conditionalParentLabel(tab.conditionalParentLabel)
                        }
                        if (tab.conditionalParentValue != null) {
                            this.conditionalParentValue(tab.conditionalParentValue)
                        }
                        if (tab.concealValueOnDocument != null) {
                            this.concealValueOnDocument(tab.concealValueOnDocument.toBoolean())
                        }
                    }
                    .build()
                    .let { dSTab ->
                        dSTab.tabId = tab.tabId
                        // Error text or null, per title tab.
                        dSTab.errorDetails = getErrorString(tab.errorDetails)
                        dsTabs.add(dSTab)
                    }
            }
        }
        // Returned in API order.
        return dsTabs
    }

    /**
     * View tabs mirror approve and decline, including the status gate and isSendingFlow. They are
     * the only kind here that forwards required and requiredRead.
     */
    fun getViewTabs(
        envelopeRecipientTabs: Tabs,
        recipientStatus: String?,
        isSendingFlow: Boolean? = false
    ): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // A completed recipient gets no view tabs.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // A null viewTabs list gives an empty result.
            envelopeRecipientTabs.viewTabs?.let { viewTabs ->
                viewTabs.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.VIEW, isSendingFlow)
                        .tabLabel(tab.tabLabel ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .apply {
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                            // required and requiredRead each go through toBoolean and are set only
                            // when present. "TRUE" sets true, and a missing value leaves the
                            // builder untouched. Unlike most converters, this one passes required
                            // through instead of turning it into optional.
                            if (tab.required != null) {
                                this.required(tab.required.toBoolean())
                            }
                            if (tab.requiredRead != null) {
                                this.requiredRead(tab.requiredRead.toBoolean())
                            }
                        }
                        .build()
                        .let { dSTab ->
                            dSTab.tabId = tab.tabId
                            // Error text or null, per view tab.
                            dSTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dSTab)
                        }
                }
            }
        }
        // Empty when gated or absent.
        return dsTabs
    }

    /**
     * Zip tabs are gated by status and forward only placement, label, tooltip and conditional
     * data, with no name or value.
     */
    fun getZipTabs(
        envelopeRecipientTabs: Tabs, recipientStatus: String?
    ): MutableList<DSTab> {
        val dsTabs = mutableListOf<DSTab>()

        // A completed recipient gets no zip tabs.
        if (recipientStatus == null || !recipientStatus.equals(RecipientStatus.COMPLETED.recipientStatus)) {
            // A null zipTabs list gives an empty result.
            envelopeRecipientTabs.zipTabs?.let { zipTabs ->
                zipTabs.forEach { tab ->
                    DSTab.Builder()
                        .documentId(tab.documentId)
                        .recipientId(tab.recipientId)
                        .type(DSTabType.ZIP)
                        .tabLabel(tab.tabLabel ?: "")
                        .pageNumber(tab.pageNumber?.toInt() ?: 1)
                        .apply {
                            if (tab.xPosition != null) {
                                this.xPosition(tab.xPosition.toInt())
                            }
                            if (tab.yPosition != null) {
                                this.yPosition(tab.yPosition.toInt())
                            }
                            if (tab.height != null) {
                                this.height(tab.height.toInt())
                            }
                            if (tab.width != null) {
                                this.width(tab.width.toInt())
                            }
                            if (tab.anchorString != null) {
                                this.anchorString(tab.anchorString)
                            }
                            if (tab.anchorUnits != null) {
                                this.anchorUnits(tab.anchorUnits)
                            }
                            if (tab.anchorXOffset != null) {
                                this.anchorXOffset(tab.anchorXOffset.toInt())
                            }
                            if (tab.anchorYOffset != null) {
                                this.anchorYOffset(tab.anchorYOffset.toInt())
                            }
                            if (tab.anchorIgnoreIfNotPresent != null) {
                                this.anchorIgnoreIfNotPresent(tab.anchorIgnoreIfNotPresent.toBoolean())
                            }
                            if (tab.anchorCaseSensitive != null) {
                                this.anchorCaseSensitive(tab.anchorCaseSensitive.toBoolean())
                            }
                            if (tab.tabGroupLabels != null && tab.tabGroupLabels.isNotEmpty()) {
                                this.tabGroupLabel(tab.tabGroupLabels[0])
                            }
                            if (tab.tabLabel != null) {
                                this.tabLabel(tab.tabLabel)
                            }
                            if (tab.tooltip != null) {
                                this.tooltip(tab.tooltip)
                            }
                            if (tab.conditionalParentLabel != null) {
                                this.conditionalParentLabel(tab.conditionalParentLabel)
                            }
                            if (tab.conditionalParentValue != null) {
                                this.conditionalParentValue(tab.conditionalParentValue)
                            }
                        }
                        .build()
                        .let { dSTab ->
                            dSTab.tabId = tab.tabId
                            // Error text or null, per zip tab.
                            dSTab.errorDetails = getErrorString(tab.errorDetails)
                            dsTabs.add(dSTab)
                        }
                }
            }
        }
        // Empty when gated or absent.
        return dsTabs
    }
}
