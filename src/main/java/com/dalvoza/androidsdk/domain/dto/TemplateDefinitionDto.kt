/*
 * Converts template data from two sources into the SDK's template models and, for templates
 * fetched from the API, decides whether the template can be cached. For API data,
 * getDSTemplateDefinitionFromApi drives the flow. It maps documents first so the
 * supplemental-document flag is known, then maps recipients and their tabs. Each check along the
 * way clears the shared cacheable flag and adds to one of two error sets. Recipient-level rules
 * run afterwards, and getErrorDetails turns both sets into one message stored on the cacheable
 * object. The Db-side methods are field-by-field mappings from stored rows and touch neither the
 * flag nor the error sets.
 */
package com.dalvoza.androidsdk.domain.dto

import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.domain.db.models.DbTemplate
import com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields
import com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument
import com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient
import com.dalvoza.androidsdk.domain.db.models.DbTemplateTab
import com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSCacheable
import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabListItem
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTemplateRecipient
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import com.dalvoza.androidsdk.util.Display
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus
import com.dalvoza.esign.model.CustomFields
import com.dalvoza.esign.model.Document
import com.dalvoza.esign.model.EnvelopeTemplate
import com.dalvoza.esign.model.Recipients
import com.dalvoza.esign.model.Tabs

/**
 * Holds per-instance conversion state: the cacheable flag and both error sets fill up as API data
 * is converted and are never cleared in this class, so a second API conversion on the same
 * instance starts from the flag and the errors the first one left behind.
 */
internal class TemplateDefinitionDto : BaseEnvelopeDto() {

    companion object {

        /***  Error messages for cacheable related checks */
        const val ERROR_TEMPLATE_NO_DOCUMENTS = "No Documents."
        const val ERROR_TEMPLATE_NO_RECIPIENTS = "No Recipients."
        const val ERROR_TEMPLATE_MOBILE_SIGNING_DISABLED = "Mobile signing disabled."
        const val ERROR_TEMPLATE_NO_TABS = "No tabs."
        /**
         * Recorded in the eligibility set rather than as a tab type, so in getErrorDetails it
         * appears as its own sentence before the unsupported-tabs sentence.
         */
        const val ERROR_TEMPLATE_HAS_STAMP_TAB = "Template with Stamp type is not supported"
        const val ERROR_TEMPLATE_EXCLUDED_DOCUMENTS = "Cannot have excludedDocuments."
        /**
         * Ends with a space because getErrorDetails appends the comma-separated tab descriptions
         * straight after it.
         */
        const val ERROR_TEMPLATE_UNSUPPORTED_TABS_PREFIX = "Template Caching is not supported for "
    }

    /** Object to handle all cacheable related checks and details */
    private val cacheable = DSCacheable()

    /** Set of errors for all the cacheable scenarios at 1st level */
    private val eligibilityErrorSet: MutableSet<String> = mutableSetOf()

    /** Set of errors for content level. e.g. tabs not supported */
    private val unsupportedTabsErrorSet: MutableSet<DSTabType> = mutableSetOf()

    /**
     * Function to get all the tabs and identify all the unsupported tabs for caching
     */
    private fun checkForUnsupportedTabs(tabs: Tabs, status: String?, isSupplementalDocSigning : Boolean? = false) {
        //Tabs of a recipient whose status is completed are not checked
        if (status == null || !status.equals(RecipientStatus.COMPLETED.recipientStatus)) {

            // Reached only when the status is null or differs from the completed value, compared
            // case-sensitively. Each check below only ever clears the flag and records a tab type;
            // the set drops duplicates, so a type found for several recipients is named once in
            // the message.
            if (!tabs.emailTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.EMAIL)
            }
            // The flag is compared with == false, so a null flag lets these tabs through just as
            // true does; only an explicit false marks them unsupported.
            if (!tabs.declineTabs.isNullOrEmpty() && isSupplementalDocSigning == false) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.DECLINE)
            }
            if (!tabs.dateTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.DATE)
            }
            if (!tabs.formulaTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.FORMULA_TAB)
            }
            if (!tabs.envelopeIdTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.ENVELOPE_ID)
            }
            if (!tabs.noteTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.NOTE)
            }
            if (!tabs.notarizeTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.NOTARIZE)
            }

            if (!tabs.numberTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.NUMBER)
            }
            if (!tabs.signerAttachmentTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.SIGNER_ATTACHMENT)
            }
            if (!tabs.ssnTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.SSN)
            }
            if (!tabs.zipTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.ZIP)
            }
            //Sign here tabs of stamp type are not cached
            val signHereTabs = tabs.signHereTabs?.filter { signHereTabs ->
                DSStampType.STAMP.description
                    .equals(signHereTabs.stampType, ignoreCase = true)
            }
            // Only sign-here tabs whose stampType matches the stamp description, ignoring case,
            // are counted here; other sign-here tabs stay supported. The error goes to the
            // eligibility set, so the message shows the fixed stamp sentence rather than a tab
            // name.
            if (!signHereTabs.isNullOrEmpty()) {
                cacheable.isCacheable = false
                eligibilityErrorSet.add(ERROR_TEMPLATE_HAS_STAMP_TAB)
            }
            //Cache Support for approve and view tabs only in case of supplemental doc
            if (!tabs.approveTabs.isNullOrEmpty() && isSupplementalDocSigning == false) {
                // Approve and view tabs are accepted only when the supplemental flag is not false;
                // getDSTemplateDefinitionFromApi derives that flag from the document list before
                // any recipient is converted.
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.APPROVE)
            }
            if (!tabs.viewTabs.isNullOrEmpty() && isSupplementalDocSigning == false) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.VIEW)
            }
            //Cache Support for decline tab in case of supplemental doc
            if (!tabs.declineTabs.isNullOrEmpty() && isSupplementalDocSigning == false) {
                cacheable.isCacheable = false
                unsupportedTabsErrorSet.add(DSTabType.DECLINE)
            }
        }
    }

    /**
     * Function to Generate List of documents from DS API models.
     */
    private fun getDSDocumentsFromApi(documentList: List<Document>?): List<DSDocument>? {
        // Returns null rather than an empty list for null or empty input, and
        // getDSTemplateDefinitionFromApi treats that null as the no-documents case.
        if (!documentList.isNullOrEmpty()) {
            val dsPlatformDocumentList: MutableList<DSDocument> = java.util.ArrayList()
            for (document in documentList) {
                val dsPlatformDocument = DSDocument.Builder()
                        .documentId(document.documentId)
                        .name(document.name)
                        .apply { uri = document.uri }
                        .build(false)
                // A missing page count defaults to 1, while order is converted with no fallback.
                dsPlatformDocument.pages = document.pages?.toInt() ?: 1
                dsPlatformDocument.order = document.order.toInt()
                dsPlatformDocument.display = Display.getDisplay(document.display)
                dsPlatformDocumentList.add(dsPlatformDocument)
            }
            return dsPlatformDocumentList
        }
        return null
    }

    /**
     * Function to generate list of recipients from DS API models.
     */
    private fun getDSRecipientsFromApi(recipients: Recipients?, isSupplementalDocSigning : Boolean? = false): List<DSTemplateRecipient> {
        // Always returns a list, empty when recipients is null, so the caller can spot the
        // no-recipients case with isEmpty. The list holds all signers, then carbon copies, then
        // in-person signers, each group in API order.
        val dsRecipients = java.util.ArrayList<DSTemplateRecipient>()
        if (recipients != null) {

            if (!recipients.signers.isNullOrEmpty()) {
                for (signer in recipients.signers) {
                    // Check if signer has excluded documents
                    if (!signer.excludedDocuments.isNullOrEmpty()) {
                        // Excluded documents on any recipient, whatever its type, block caching;
                        // the set keeps the message once however many recipients trigger it.
                        this.cacheable.isCacheable = false
                        eligibilityErrorSet.add(ERROR_TEMPLATE_EXCLUDED_DOCUMENTS)
                    }
                    // The raw status is passed through so that tabs of a completed signer are
                    // still converted but are not checked for support.
                    val dsTabs: List<DSTab>? = getDSTabsFromApi(signer.tabs, signer.status, isSupplementalDocSigning)
                    //If for some recipient no tabs present set cacheable to false
                    if (dsTabs.isNullOrEmpty()) {
                        // Both a missing tabs object and an empty result count here. A signer
                        // whose tabs are all of unsupported kinds also ends up with an empty list,
                        // because only supported kinds are converted, so it records both this
                        // error and the tab types.
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add(ERROR_TEMPLATE_NO_TABS)
                    }
                    // The status is mapped only when present; a null status stays null on the
                    // model.
                    val recipientStatus = if (signer.status != null) RecipientStatus.getRecipientStatus(signer.status) else null
                    // Host name and email are null for ordinary signers; only in-person signers
                    // fill those two slots.
                    val dsRecipient = DSTemplateRecipient(signer.recipientId, signer.email, signer.name,
                            null, null, signer.roleName,
                            DSRecipientType.SIGNER, signer.routingOrder?.toInt(), recipientStatus, dsTabs)
                    dsRecipient.emailSubject = signer.emailNotification?.emailSubject
                    dsRecipient.emailBody = signer.emailNotification?.emailBody
                    dsRecipient.emailSupportedLanguage = signer.emailNotification?.supportedLanguage
                    dsRecipient.recipientSignatureProviders = RecipientUtils
                            .getSignatureProviders(signer.recipientSignatureProviders)
                    dsRecipient.signingGroupId = signer.signingGroupId
                    dsRecipient.signingGroupName = signer.signingGroupName
                    dsRecipients.add(dsRecipient)
                }
            }

            if (!recipients.carbonCopies.isNullOrEmpty()) {
                for (cc in recipients.carbonCopies) {
                    // Check if cc has excluded documents
                    if (!cc.excludedDocuments.isNullOrEmpty()) {
                        this.cacheable.isCacheable = false
                        eligibilityErrorSet.add(ERROR_TEMPLATE_EXCLUDED_DOCUMENTS)
                    }
                    val status: RecipientStatus? = if (cc.status == null) {
                        null
                    } else RecipientStatus.getRecipientStatus(cc.status)
                    // Carbon copies get no tabs, so neither the tab checks nor the no-tabs rule
                    // applies to them.
                    val dsRecipient = DSTemplateRecipient(cc.recipientId, cc.email, cc.name, null, null, cc.roleName,
                            DSRecipientType.CARBON_COPY, cc.routingOrder?.toInt(), status, null)
                    dsRecipient.emailSubject = cc.emailNotification?.emailSubject
                    dsRecipient.emailBody = cc.emailNotification?.emailBody
                    dsRecipient.emailSupportedLanguage = cc.emailNotification?.supportedLanguage
                    dsRecipient.signingGroupId = cc.signingGroupId
                    dsRecipient.signingGroupName = cc.signingGroupName
                    dsRecipients.add(dsRecipient)
                }
            }

            if (!recipients.inPersonSigners.isNullOrEmpty()) {
                for (signer in recipients.inPersonSigners) {
                    // Check if signer has excluded documents
                    if (!signer.excludedDocuments.isNullOrEmpty()) {
                        this.cacheable.isCacheable = false
                        eligibilityErrorSet.add(ERROR_TEMPLATE_EXCLUDED_DOCUMENTS)
                    }
                    val dsTabs: List<DSTab>? = getDSTabsFromApi(signer.tabs, signer.status, isSupplementalDocSigning)
                    //If for some recipient no tabs present set cacheable to false
                    if (dsTabs.isNullOrEmpty()) {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add(ERROR_TEMPLATE_NO_TABS)
                    }
                    val recipientStatus = if (signer.status != null) RecipientStatus.getRecipientStatus(signer.status) else null
                    // Unlike ordinary signers, the name and email come from signerName and
                    // signerEmail, and the host fields are filled.
                    val dsRecipient = DSTemplateRecipient(signer.recipientId, signer.signerEmail, signer.signerName,
                            signer.hostName, signer.hostEmail, signer.roleName, DSRecipientType.IN_PERSON_SIGNER,
                            signer.routingOrder?.toInt(), recipientStatus, dsTabs)
                    dsRecipient.emailSubject = signer.emailNotification?.emailSubject
                    dsRecipient.emailBody = signer.emailNotification?.emailBody
                    dsRecipient.emailSupportedLanguage = signer.emailNotification?.supportedLanguage
                    dsRecipient.recipientSignatureProviders = RecipientUtils
                            .getSignatureProviders(signer.recipientSignatureProviders)
                    // Only in-person signers get an ipsType in this conversion, and the recipient
                    // loop in getDSTemplateDefinitionFromApi reads it to reject notary signers.
                    dsRecipient.ipsType = IpsType.getIpsType(signer.inPersonSigningType)
                    dsRecipient.signingGroupId = signer.signingGroupId
                    dsRecipient.signingGroupName = signer.signingGroupName
                    dsRecipients.add(dsRecipient)
                }
            }
        }
        return dsRecipients
    }

    /**
     * Function to Generate list of DS tabs from DS API models.
     * Note: Unsupported tab types are also recorded for the cacheable details.
     */
    private fun getDSTabsFromApi(tabs: Tabs?, status: String?, isSupplementalDocSigning : Boolean? = false): List<DSTab>? {
        // The support checks run on the same tabs object before conversion, so every tab kind is
        // judged even though only supported kinds are returned; a null tabs object yields null and
        // skips both steps.
        return if (tabs != null) {
            checkForUnsupportedTabs(tabs, status, isSupplementalDocSigning)
            getSupportedDSTabs(tabs, isSupplementalDocSigning)
        } else null
    }

    /**
     * Function to get supported tabs
     */
    private fun getSupportedDSTabs(tabs: Tabs, isSupplementalDocSigning : Boolean? = false): List<DSTab> {
        // Appends each kind in a fixed order from signature through view, so the result is grouped
        // by kind rather than by page or position; only the approve and view getters also receive
        // the supplemental flag.
        val dsTabs = java.util.ArrayList<DSTab>()
        getSignatureTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getInitialsTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getTextTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getFullNameTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getTitleTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getDateSignedTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getCheckboxTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getListTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getFirstNameTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getLastNameTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getEmailAddressTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getCompanyTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getRadioTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getTabGroupTabs(tabs).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getApproveTabs(tabs, null, isSupplementalDocSigning).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        getViewTabs(tabs, null, isSupplementalDocSigning).also {
            if (it.isNotEmpty()) dsTabs.addAll(it)
        }
        return dsTabs
    }

    /**
     * Function to build the error details from the collected eligibility errors and unsupported tabs.
     */
    private fun getErrorDetails(): String {
        // Each eligibility message gets one trailing space. mutableSetOf keeps insertion order, so
        // the messages appear in the order the checks first fired.
        var errorDetails = ""
        for (error in eligibilityErrorSet) {
            errorDetails += "$error "
        }
        // Example: eligibility {"No tabs."} and tab descriptions A and B give "No tabs. " and then
        // "No tabs. Template Caching is not supported for A, B, ". Dropping the last two
        // characters and adding " tabs." yields "No tabs. Template Caching is not supported for A,
        // B tabs."
        return if (unsupportedTabsErrorSet.isNotEmpty()) {
            var errorDetailsTemp = errorDetails + ERROR_TEMPLATE_UNSUPPORTED_TABS_PREFIX
            for (tab in unsupportedTabsErrorSet) {
                errorDetailsTemp += tab.description + ", "
            }
            if (errorDetailsTemp.length > 2) {
                errorDetailsTemp = errorDetailsTemp.substring(0, errorDetailsTemp.length - 2)
            }
            "$errorDetailsTemp tabs."
        }
        else if (errorDetails.isNotEmpty()) {
            // With no unsupported tabs, only the final trailing space is removed, so {"No
            // Recipients.", "No Documents."} becomes "No Recipients. No Documents."; with nothing
            // recorded, the string stays empty.
            errorDetails = errorDetails.substring(0, errorDetails.length - 1)
            errorDetails
        }
        else {
            errorDetails
        }
    }

    /**
     * Function to convert into DS Custom fields.
     */
    fun getDSCustomFieldsFromApi(customFields: CustomFields?): DSCustomFields? {
        // Returns null only when no custom fields object is given; otherwise both lists are built,
        // and either may be empty.
        var dsCustomField: DSCustomFields? = null
        if (customFields != null) {
            var listItems: ArrayList<String>?
            val dsListCustomFieldArrayList = java.util.ArrayList<DSListCustomField>()
            val dsTextCustomFieldArrayList = java.util.ArrayList<DSTextCustomField>()
            if (!customFields.listCustomFields.isNullOrEmpty()) {
                for (listCustomField in customFields.listCustomFields) {
                    // An empty item list becomes null rather than an empty list.
                    listItems = if (listCustomField.listItems != null && listCustomField.listItems.isNotEmpty()) {
                        listCustomField.listItems as java.util.ArrayList<String>
                    } else {
                        null
                    }
                    // A missing required value defaults to true and a missing show value to false.
                    // A present value is parsed with toBoolean, so only "true" in any letter case
                    // gives true; for example "yes" gives false.
                    dsListCustomFieldArrayList.add(DSListCustomField(listCustomField.fieldId.toLong(),
                            listCustomField.name, listCustomField.value, listItems, listCustomField.required?.toBoolean() ?: true,
                            listCustomField.show?.toBoolean() ?: false))
                }
            }
            if (!customFields.textCustomFields.isNullOrEmpty()) {
                for (textCustomField in customFields.textCustomFields) {
                    dsTextCustomFieldArrayList.add(DSTextCustomField(textCustomField.fieldId.toLong(),
                            textCustomField.name, textCustomField.value, textCustomField.required?.toBoolean() ?: true,
                            textCustomField.show?.toBoolean() ?: false))
                }
            }
            dsCustomField = DSCustomFields(dsListCustomFieldArrayList, dsTextCustomFieldArrayList)
        }
        return dsCustomField
    }

    /**
     * Maps a stored document row back to the document model: a null page count becomes 1, and
     * size, which the API mapping never sets, is copied from the row.
     */
    fun getDSDocumentFromDb (dbTemplateDocument: DbTemplateDocument) : DSDocument {

        return DSDocument.Builder()
            .documentId(dbTemplateDocument.documentId)
            .name(dbTemplateDocument.name)
            .apply { uri = dbTemplateDocument.uri }
            .build(false).also {
                it.pages = dbTemplateDocument.pages ?: 1
                it.order = dbTemplateDocument.order
                it.size = dbTemplateDocument.size
            }
    }

    /**
     * Function to construct DSTemplateDefinition from ApiTemplateDefinition
     */
    fun getDSTemplateDefinitionFromApi(template: EnvelopeTemplate): DSTemplateDefinition {

        // Documents must be converted first, because the supplemental flag derived from them
        // decides during recipient conversion whether approve, view and decline tabs count as
        // supported.
        val documentList = getDSDocumentsFromApi(template.documents)

        val isSupplementalDocSigning = EnvelopeUtils
                .hasSupplementalDoc(documentList)

        val recipientList: List<DSTemplateRecipient> = getDSRecipientsFromApi(template.recipients, isSupplementalDocSigning)
        // Empty covers both a null recipients object and one with no signers, carbon copies or
        // in-person signers.
        if (recipientList.isEmpty()) {
            this.cacheable.isCacheable = false
            eligibilityErrorSet.add(ERROR_TEMPLATE_NO_RECIPIENTS)
        }
        val customFieldList = getDSCustomFieldsFromApi(template.customFields)
        // The recipient rules run only when documents exist; otherwise only the no-documents error
        // is added.
        if (!documentList.isNullOrEmpty()) {
            for (recipient in recipientList) {
                // The branches are tried in order for each recipient, and every hit breaks out of
                // the whole recipient loop. So at most one of these recipient errors is recorded
                // per conversion, and an earlier branch wins when a recipient matches several.
                when {
                    RecipientUtils.isSBSSigner(recipient) -> {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add("Standards-Based Signatures not supported")
                        break
                    }
                    // Only in-person signers carry an ipsType from this conversion, so this branch
                    // can only match them.
                    recipient.ipsType == IpsType.NOTARY -> {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add("Notary not supported")
                        break
                    }
                    // In-person signers need a role name even when they carry a name and email.
                    recipient.type == DSRecipientType.IN_PERSON_SIGNER && recipient.roleName.isNullOrEmpty() -> {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add("In-person recipient missing role name")
                        break
                    }
                    // Other recipients may lack a role only if they have both a name and an email;
                    // for example, a signer with no role, name "A" and no email stops here.
                    recipient.roleName.isNullOrEmpty() && (recipient.signerName.isNullOrEmpty()
                            || recipient.email.isNullOrEmpty()) -> {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add("All recipients must have role names")
                        break
                    }

                    // Either a group id or a group name alone is enough to block caching.
                    !recipient.signingGroupId.isNullOrEmpty() || !recipient.signingGroupName.isNullOrEmpty() -> {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add("Signing groups not supported")
                        break
                    }
                    else -> {
                        // Compares this recipient with every other one; pairs equal by equals,
                        // including the recipient itself, are skipped. A conflict needs the same
                        // role name, compared case-sensitively, plus either a difference in name
                        // or email, or a pairing of one in-person signer with one recipient of
                        // another type even when name and email match.
                        var hasConflict = false
                        for (recipientSearch in recipientList) {
                            if (recipient != recipientSearch && recipient.roleName != null &&
                                recipient.roleName.equals(recipientSearch.roleName, ignoreCase = false) &&
                                !(((recipient.signerName.equals(recipientSearch.signerName, ignoreCase = false)) &&
                                        (recipient.email.equals(recipientSearch.email, ignoreCase = false))) && ((recipient.type != DSRecipientType.IN_PERSON_SIGNER && recipientSearch.type != DSRecipientType.IN_PERSON_SIGNER)
                                            || recipient.type == recipientSearch.type || ((recipient.type == DSRecipientType.IN_PERSON_SIGNER && recipientSearch.type == DSRecipientType.IN_PERSON_SIGNER) && recipient.signerName.equals(recipientSearch.signerName, ignoreCase = false))))) {
                                // Example: two signers with role Buyer and different emails
                                // conflict, while a signer and a carbon copy with role Buyer and
                                // identical name and email do not. An in-person signer paired with
                                // a signer of the same role, name and email does conflict.
                                cacheable.isCacheable = false
                                eligibilityErrorSet.add("Conflicting recipients with same role name")
                                hasConflict = true
                                break
                            }
                        }
                        if (hasConflict) break
                    }
                }
            }
        } else {
            this.cacheable.isCacheable = false
            eligibilityErrorSet.add(ERROR_TEMPLATE_NO_DOCUMENTS)
        }
        // The flag is written back together with the message from getErrorDetails. This must come
        // after every check, since the message is built only here.
        cacheable.setCacheable(cacheable.isCacheable, getErrorDetails())
        // Page count and the envelope id stamping value are converted only when present.
        // lastModified goes through DSMDateUtils.getDate, and a null document list is passed on as
        // null.
        return DSTemplateDefinition(template.templateId, template.name, template.description, template.emailSubject,
                template.emailBlurb, template.pageCount?.toInt(), DSMDateUtils.getDate(template.lastModified),
                template.uri, template.envelopeId, recipientList.toMutableList(), customFieldList, documentList?.toMutableList(), cacheable,
                template.brandId, template.envelopeIdStamping?.toBoolean())
    }

    /**
     * Function to construct DSTemplateDefinition from DbTemplate
     */
    fun getDSTemplateDefinitionFromDb (dbTemplate: DbTemplate) : DSTemplateDefinition {

        // Uses a fresh cacheable object, so eligibility results from API conversion never reach
        // templates restored from storage. Only template-level fields are copied; recipients,
        // documents and custom fields are not filled here.
        return DSTemplateDefinition(
            templateId = dbTemplate.templateId,
            cacheable = DSCacheable()
        ).apply {
            name = dbTemplate.name
            description = dbTemplate.description
            emailSubject = dbTemplate.emailSubject
            emailBlurb = dbTemplate.emailBlurb
            pageCount = dbTemplate.pageCount
            brandId = dbTemplate.brandId
            lastModified = dbTemplate.lastModifiedDateTime
            uri = dbTemplate.uri
            envelopeId = ""
            envelopeIdStamping = dbTemplate.envelopeIdStamping
        }
    }

    /**
     * Function to construct DSTemplate from DbTemplate
     */
    fun getDSTemplateFromDb (dbTemplate: DbTemplate) : DSTemplate {
        // Builds the lighter template model from just the id, name and URI.
        return DSTemplate(
            templateId = dbTemplate.templateId,
            templateName = dbTemplate.name,
            documentUri = dbTemplate.uri
        )
    }

    /**
     * Function to construct DSListCustomField from DbTemplateCustomField
     */
    fun getDSTemplateListCustomFieldFromDb (dbTemplateCustomFields: DbTemplateCustomFields) : DSListCustomField {

        // Copies the stored row field by field with no defaults, unlike the API mapping, where a
        // missing required value becomes true.
        return DSListCustomField(
            fieldId = dbTemplateCustomFields.fieldId,
            name = dbTemplateCustomFields.name,
            value = dbTemplateCustomFields.value,
            listItems = dbTemplateCustomFields.listItems,
            required = dbTemplateCustomFields.required,
            show = dbTemplateCustomFields.show
        )
    }

    /**
     * Function to construct DSTemplateRecipient from DbTemplateRecipient
     */
    fun getDSTemplateRecipientFromDb (dbTemplateRecipient: DbTemplateRecipient) : DSTemplateRecipient {

        // Tabs are left null here, and signature providers, signing group and in-person signing
        // type are not copied from the row.
        return DSTemplateRecipient(
            recipientId = dbTemplateRecipient.recipientId,
            email = dbTemplateRecipient.email,
            signerName = dbTemplateRecipient.name,
            hostName = dbTemplateRecipient.hostName,
            hostEmail = dbTemplateRecipient.hostEmail,
            roleName = dbTemplateRecipient.roleName,
            type = dbTemplateRecipient.type,
            routingOrder = dbTemplateRecipient.routingOrder,
            status = dbTemplateRecipient.status,
            tabs = null,
            emailBody = dbTemplateRecipient.emailBody,
            emailSubject = dbTemplateRecipient.emailSubject,
            emailSupportedLanguage = dbTemplateRecipient.emailSupportedLanguage
        )

    }

    /**
     * Function to construct DSTab from DbTemplateTab
     */
    fun getDSTemplateTabFromDb (dbTemplateTab: DbTemplateTab, listItems: List<DSTabListItem>? = null) : DSTab {
        // Builder values get fixed defaults when the row holds null: empty label, name, group name
        // and value, page 1, not optional, not locked, and an empty item list when none are passed
        // in.
        val dsTab = DSTab.Builder()
            .documentId(dbTemplateTab.documentId)
            .recipientId(dbTemplateTab.recipientId)
            .type(dbTemplateTab.type)
            .tabLabel(dbTemplateTab.tabLabel ?: "")
            .pageNumber(dbTemplateTab.pageNumber ?: 1)
            .name(dbTemplateTab.name ?: "")
            .optional(dbTemplateTab.optional ?: false)
            .locked(dbTemplateTab.locked ?: false)
            .groupName(dbTemplateTab.groupName ?: "")
            .listItems(listItems ?: arrayListOf())
            .value(dbTemplateTab.value ?: "")
        // Each optional setter below runs only for a non-null column, leaving the builder's own
        // default otherwise; height and width are converted with toInt.
        dbTemplateTab.xPosition?.let {
            dsTab.xPosition(xPosition = it)
        }
        dbTemplateTab.yPosition?.let {
            dsTab.yPosition(yPosition = it)
        }
        dbTemplateTab.height?.let {
            dsTab.height(height = it.toInt())
        }
        dbTemplateTab.width?.let {
            dsTab.width(width = it.toInt())
        }
        dbTemplateTab.anchorString?.let {
            dsTab.anchorString(anchorString = it)
        }
        dbTemplateTab.anchorUnits?.let {
            dsTab.anchorUnits(anchorUnits = it)
        }
        dbTemplateTab.anchorXOffset?.let {
            dsTab.anchorXOffset(anchorXOffset = it)
        }
        dbTemplateTab.anchorYOffset?.let {
            dsTab.anchorYOffset(anchorYOffset = it)
        }
        dbTemplateTab.anchorIgnoreIfNotPresent?.let {
            dsTab.anchorIgnoreIfNotPresent(anchorIgnoreIfNotPresent = it)
        }
        dbTemplateTab.anchorCaseSensitive?.let {
            dsTab.anchorCaseSensitive(anchorCaseSensitive = it)
        }
        dbTemplateTab.tabGroupLabel?.let {
            dsTab.tabGroupLabel(tabGroupLabel = it)
        }
        dbTemplateTab.tabLabel?.let {
            dsTab.tabLabel(tabLabel = it)
        }
        dbTemplateTab.groupLabel?.let {
            dsTab.groupLabel(groupLabel = it)
        }
        dbTemplateTab.groupRule?.let {
            dsTab.groupRule(groupRule = it)
        }
        dbTemplateTab.minimumRequired?.let {
            dsTab.minimumRequired(minimumRequired = it)
        }
        dbTemplateTab.maximumAllowed?.let {
            dsTab.maximumAllowed(maximumAllowed = it)
        }
        dbTemplateTab.tooltip?.let {
            dsTab.tooltip(tooltip = it)
        }
        dbTemplateTab.validationMessage?.let {
            dsTab.validationMessage(validationMessage = it)
        }
        dbTemplateTab.conditionalParentLabel?.let {
            dsTab.conditionalParentLabel(conditionalParentLabel = it)
        }
        dbTemplateTab.conditionalParentValue?.let {
            dsTab.conditionalParentValue(conditionalParentValue = it)
        }
        dbTemplateTab.concealValueOnDocument?.let {
            dsTab.concealValueOnDocument(concealValueOnDocument = it)
        }


        // These fields are set on the built tab rather than through the builder; tabId takes the
        // row's UUID column, and stampType comes from the row's DSStampType column.
        val dsTabBuilt = dsTab.build().also {
            it.tabId = dbTemplateTab.tabIdUuid
            it.stampType = dbTemplateTab.DSStampType
            it.maxLength = dbTemplateTab.maxLength
            it.scaleValue = dbTemplateTab.scaleValue
            it.disableAutoSize = dbTemplateTab.disableAutoSize
            it.font = dbTemplateTab.font
            it.fontColor = dbTemplateTab.fontColor
            it.fontSize = dbTemplateTab.fontSize
        }

        return dsTabBuilt
    }

    /**
     * Function to construct DSTabListItem from DbTemplateTabListItem
     */
    fun getDSTemplateTabListItemsFromDb (dbTemplateTabListItems: List<DbTemplateTabListItem>) : List<DSTabListItem> {

        // Keeps the input order, and each item's tabIdUuid is carried over as templateTabId.
        val dsTabListItems = mutableListOf<DSTabListItem>()
        dbTemplateTabListItems.forEach { dbListItem ->
            dsTabListItems.add(
                DSTabListItem(
                    templateTabId = dbListItem.tabIdUuid,
                    text = dbListItem.text,
                    value = dbListItem.value,
                    selected = dbListItem.selected
                )
            )
        }
        return dsTabListItems
    }

    /**
     * Function to construct DSTextCustomField from DbTemplateCustomField
     */
    fun getDSTemplateTextCustomFieldFromDb (dbTemplateCustomFields: DbTemplateCustomFields) : DSTextCustomField {

        // Mirrors the list custom field mapping without items, again copying required and show
        // with no defaults.
        return DSTextCustomField(
            fieldId = dbTemplateCustomFields.fieldId,
            name = dbTemplateCustomFields.name,
            value = dbTemplateCustomFields.value,
            required = dbTemplateCustomFields.required,
            show = dbTemplateCustomFields.show
        )
    }
}
