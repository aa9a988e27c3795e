package com.dalvoza.androidsdk.domain.dto

import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSTemplateRecipient
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaultsUniqueRecipientSelectorType
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSOfflineAttributes
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientDefault
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.util.Display
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus
import com.dalvoza.esign.model.CarbonCopy
import com.dalvoza.esign.model.CustomFields
import com.dalvoza.esign.model.EnvelopeDocument
import com.dalvoza.esign.model.InPersonSigner
import com.dalvoza.esign.model.ListCustomField
import com.dalvoza.esign.model.RecipientEmailNotification
import com.dalvoza.esign.model.Recipients
import com.dalvoza.esign.model.Signer
import com.dalvoza.esign.model.TemplateRole
import com.dalvoza.esign.model.TextCustomField

import java.util.ArrayList

/**
 * Envelope Dto class which takes care of the logic part of the construction of an Envelope
 */
internal class EnvelopeDto : BaseEnvelopeDto() {

    /**
     * Builds an Envelope request object based on the template, given recipient defaults and envelope defaults
     *
     * @param templateDefinition contains the template with all the details set for signing
     * @param downloadEnvelopeDefaults contains envelope and recipient specific tab and tab value default set for configurable workflow
     *
     * @return envelope request object to be used to send envelope to server
     */
    fun buildEnvelope(
        templateDefinition: DSTemplateDefinition,
        downloadEnvelopeDefaults: DSEnvelopeDefaults
    ): DSEnvelope {

        val recipients = this.buildRecipients(templateDefinition, downloadEnvelopeDefaults)
        val customFields = this.buildCustomFields(templateDefinition, downloadEnvelopeDefaults)

        val envelope = DSEnvelope
            .Builder()
            .apply { online = true }
            .envelopeName(downloadEnvelopeDefaults.envelopeTitle ?: (templateDefinition.name ?: ""))
            .emailBlurb(downloadEnvelopeDefaults.emailBlurb ?: (templateDefinition.emailBlurb ?: ""))
            .emailSubject(
                downloadEnvelopeDefaults.emailSubject ?: (templateDefinition.emailSubject ?: "")
            )
            .recipients(recipients)
            .textCustomFields(customFields.textCustomFields ?: ArrayList())
            .listCustomFields(customFields.listCustomFields ?: ArrayList())
            .brandId(templateDefinition.brandId ?: "")
            .envelopeIdStamping(templateDefinition.envelopeIdStamping ?: true)
            .build()
        envelope.status = EnvelopeStatus.SENT
        return envelope
    }

    /**
     * Prepares the recipients required for API request model
     *
     * @param envelopeId envelopeId of which recipients are to be updated
     * @param recipientList list of recipients to be updated
     */
    fun buildRecipientsToApi(envelopeId: String, recipientList: List<DSEnvelopeRecipient>): Recipients {
        val envelope = DSEnvelope(envelopeId)
        envelope.recipients = recipientList
        return buildRecipientsToApi(envelope)
    }

    /**
     * Prepares the recipients required for API request model
     *
     * @param envelope envelope object which contains recipient details
     * @return Recipients network model which contains the details of the recipient that is used to make network call
     */
    fun buildRecipientsToApi(envelope: DSEnvelope): Recipients {
        val recipients = Recipients().apply {
            signers = envelope.recipients?.filter { it.type == DSRecipientType.SIGNER }?.map {
                Signer().apply {
                    recipientId = it.recipientId.toString()
                    routingOrder = it.routingOrder.toString()
                    name = it.signerName
                    email = it.email
                    clientUserId = it.clientUserId
                    status = it.status.toString()
                    it.signedDate?.let { signedDate ->
                        signedDateTime = DSMDateUtils.formatInUTC(signedDate)
                    }
                    deliveryMethod = it.deliveryMethod
                    offlineAttributes = EnvelopeUtils.getOfflineAttributes(it.offlineAttributes)
                    tabs = EnvelopeUtils.getFormattedTabs(it)
                    note = it.note
                    if (it.emailBody != null ||
                        it.emailSubject != null ||
                        it.emailSupportedLanguage != null
                    ) {
                        emailNotification = RecipientEmailNotification().apply {
                            emailBody = it.emailBody
                            emailSubject = it.emailSubject
                            supportedLanguage = it.emailSupportedLanguage
                        }
                    }
                }
            }
            inPersonSigners = envelope.recipients?.filter { it.type == DSRecipientType.IN_PERSON_SIGNER }
                ?.map {
                    InPersonSigner().apply {
                        recipientId = it.recipientId.toString()
                        routingOrder = it.routingOrder.toString()
                        signerName = it.signerName
                        signerEmail = it.email
                        hostName = it.hostName
                        hostEmail = it.hostEmail
                        clientUserId = it.clientUserId
                        status = it.status.toString()
                        it.signedDate?.let { signedDate ->
                            signedDateTime = DSMDateUtils.formatInUTC(signedDate)
                        }
                        deliveryMethod = it.deliveryMethod
                        offlineAttributes = EnvelopeUtils.getOfflineAttributes(it.offlineAttributes)
                        tabs = EnvelopeUtils.getFormattedTabs(it)
                        note = it.note
                        if (it.emailBody != null ||
                            it.emailSubject != null ||
                            it.emailSupportedLanguage != null
                        ) {
                            emailNotification = RecipientEmailNotification().apply {
                                emailBody = it.emailBody
                                emailSubject = it.emailSubject
                                supportedLanguage = it.emailSupportedLanguage
                            }
                        }
                    }
                }
            carbonCopies = envelope.recipients?.filter { it.type == DSRecipientType.CARBON_COPY }
                ?.map {
                    CarbonCopy().apply {
                        recipientId = it.recipientId.toString()
                        routingOrder = it.routingOrder.toString()
                        name = it.signerName
                        email = it.email
                        clientUserId = it.clientUserId
                        status = it.status.toString()
                        it.signedDate?.let { signedDate ->
                            signedDateTime = DSMDateUtils.formatInUTC(signedDate)
                        }
                        deliveryMethod = it.deliveryMethod
                        note = it.note
                        if (it.emailBody != null ||
                            it.emailSubject != null ||
                            it.emailSupportedLanguage != null
                        ) {
                            emailNotification = RecipientEmailNotification().apply {
                                emailBody = it.emailBody
                                emailSubject = it.emailSubject
                                supportedLanguage = it.emailSupportedLanguage
                            }
                        }
                    }
                }
        }
        return recipients
    }

    /**
     * Builds an Envelope request object based on the template and given recipient defaults
     *
     * @param templateDefinition template which contains tab and recipient information
     * @param validateCompositeModel boolean that signifies whether the envelope model must be validated
     * @return Envelope request object
     */
    @Generated
    fun buildEnvelope(
        templateDefinition: DSTemplateDefinition,
        validateCompositeModel: Boolean = true
    ): DSEnvelope {
        val recipients = templateDefinition.recipients?.map { recipient ->
            {
                DSEnvelopeRecipient.Builder()
                    .apply { validate = false }
                    .recipientId(recipient.recipientId)
                    .signerName(recipient.signerName ?: "")
                    .signerEmail(recipient.email ?: "")
                    .hostName(recipient.hostName ?: "")
                    .hostEmail(recipient.hostEmail ?: "")
                    .type(recipient.type)
                    .routingOrder(recipient.routingOrder ?: 1)
                    .roleName(recipient.roleName ?: "")
                    .tabs(recipient.tabs ?: ArrayList())
                    .build().also {
                        envelopeRecipient ->
                    envelopeRecipient.status = RecipientStatus.SENT
                    envelopeRecipient.emailBody = recipient.emailBody
                    envelopeRecipient.emailSubject = recipient.emailSubject
                    envelopeRecipient.emailSupportedLanguage =
                        recipient.emailSupportedLanguage
                }
            }.invoke()
        }

        val envelope = DSEnvelope
            .Builder()
            .apply {
                online = true
                validate = validateCompositeModel
            }
            .envelopeName(templateDefinition.name ?: "")
            .emailBlurb(
                templateDefinition.emailBlurb ?: (templateDefinition.description ?: "")
            )
            .emailSubject(
                templateDefinition.emailSubject ?: (templateDefinition.name ?: "")
            )
            .recipients(recipients ?: ArrayList())
            .textCustomFields(templateDefinition.customFields?.textCustomFields ?: ArrayList())
            .listCustomFields(templateDefinition.customFields?.listCustomFields ?: ArrayList())
            .brandId(templateDefinition.brandId ?: "")
            .envelopeIdStamping(templateDefinition.envelopeIdStamping ?: true)
            .build()
        envelope.status = EnvelopeStatus.SENT // Creating envelopes so keeping status as "SENT"
        return envelope
    }

    /**
     * Updates the tab data with tab default values
     *
     * @param downloadEnvelopeDefaults download envelope default which contains tab values
     * @param recipient envelope recipient which has tab of which data are to be modified
     * @return list of tab data that is updated with the given values
     */
    @Generated
    private fun addTabs(
        downloadEnvelopeDefaults: DSEnvelopeDefaults,
        recipient: DSRecipient
    ): List<DSTab>? {
        val tabValues = downloadEnvelopeDefaults.tabValueDefaults
        return if (tabValues?.isNotEmpty() == true) {
            val list = arrayListOf<DSTab>()
            recipient.tabs?.forEach { tab ->
                if (tabValues.containsKey(tab.tabLabel)) {
                    if (tab.type == DSTabType.LIST) {
                        tab.listItems?.mapNotNull { tabListItem ->
                            if (tabListItem.text == tabValues[tab.tabLabel]) {
                                tabListItem
                            } else {
                                null
                            }
                        }?.also {
                            if (it.isNotEmpty()) {
                                it.first().selected = true
                            }
                        }
                    }
                    tab.value = tabValues[tab.tabLabel].toString()
                }

                // For radio group, the value needs to be set true for targeted radio tab and false for other radio
                val tabGroupName = tab.groupName
                if (tab.type == DSTabType.RADIO &&
                    !tabGroupName.isNullOrEmpty() &&
                    tabValues.containsKey(tabGroupName)
                ) {
                    if (!tab.name.isNullOrEmpty() && tab.name == tabValues[tabGroupName]) {
                        tab.value = "true"
                    } else {
                        tab.value = "false"
                    }
                }

                // Adding the value so that the sequence of fields is not changed in the new list
                list.add(tab)
            }
            list
        } else {
            recipient.tabs
        }
    }

    /**
     * Checks if the current recipients of the user can sign the envelope offline.
     * Signing groups are not supported and every current recipient must be eligible.
     *
     * @param envelope envelope for which recipients are to be checked
     * @param user user object used for signing
     *
     * @return pair of the eligible envelope recipients and the reason in case they are not eligible
     */
    fun areRecipientsEligibleForOfflineSigning(
        envelope: Envelope,
        user: DSUser
    ): Pair<List<DSEnvelopeRecipient>, String?> {
        val envelopeRecipientList = arrayListOf<DSEnvelopeRecipient>()

        // Checking for current recipients of the signer
        val recipientList =
            RecipientUtils.getSortedRecipientsForUser(user, envelope.recipients, null)[RecipientSection.CURRENT]
        if (recipientList.isNullOrEmpty())
            return Pair(envelopeRecipientList, "No current envelope recipients")

        val currentRoutingOrder = EnvelopeUtils.getCurrentRoutingOrder(recipientList)

        recipientList.forEach { recipient ->
            // We don't support signing groups
            if (recipient.signingGroupId != null || recipient.signingGroupName != null) {
                envelopeRecipientList.clear()
                return Pair(
                    envelopeRecipientList,
                    "Envelope recipient has signingGroupId or signingGroupName"
                )
            }
            val envelopeRecipient =
                if (recipient is DSEnvelopeRecipient) {
                    recipient
                } else {
                    null
                } ?: return Pair(
                envelopeRecipientList,
                "Recipient is not Envelope recipient"
            )
            val eligibility = isRecipientEligibleForOfflineSigning(
                user,
                envelopeRecipient,
                currentRoutingOrder
            )
            if (!eligibility.first) {
                return Pair(envelopeRecipientList, eligibility.second)
            } else {
                envelopeRecipientList.add(envelopeRecipient)
            }
        }

        return Pair(envelopeRecipientList, null)
    }

    /**
     * Map the custom field to Custom fields wrapper class
     *
     * @param templateDefinition template whose custom fields are added after the default ones
     * @param downloadEnvelopeDefaults envelope default data that also contains custom field values
     *
     * @return list of custom fields objects
     */
    @Generated
    fun buildCustomFields(
        templateDefinition: DSTemplateDefinition,
        downloadEnvelopeDefaults: DSEnvelopeDefaults
    ): DSCustomFields {
        // Values should be picked firstly from downloadEnvelopeDefaults if both the values are present
        val defaultListCustomFields = downloadEnvelopeDefaults.customFields?.listCustomFields
        val defaultTextCustomFields = downloadEnvelopeDefaults.customFields?.textCustomFields

        val listCustomFields = templateDefinition.customFields?.listCustomFields
        val textCustomFields = templateDefinition.customFields?.textCustomFields

        val requiredCustomFieldList = ArrayList<DSListCustomField>()
        val requiredTextCustomFieldList = ArrayList<DSTextCustomField>()

        // Adding the default list custom fields to the list
        defaultListCustomFields?.let { customFields ->
            requiredCustomFieldList.addAll(customFields)
        }

        // Adding list custom fields from template to the above list
        listCustomFields?.forEach { listCustomField ->
            // Filtering out the list custom fields that are already present in the above list
            val requiredCustomFields = requiredCustomFieldList.filter { customField ->
                listCustomField.fieldId == customField.fieldId
            }

            if (requiredCustomFields.isEmpty()) {
                requiredCustomFieldList.add(listCustomField)
            }
        }

        // Adding the default text custom fields to the list
        defaultTextCustomFields?.let { customFields ->
            requiredTextCustomFieldList.addAll(customFields)
        }

        // Adding text custom fields from template to the above list
        textCustomFields?.forEach { textCustomField ->
            // Filtering out the text custom fields that are already present in the above list
            val requiredCustomFields = requiredTextCustomFieldList.filter { customField ->
                textCustomField.fieldId == customField.fieldId
            }

            if (requiredCustomFields.isEmpty()) {
                requiredTextCustomFieldList.add(textCustomField)
            }
        }

        return DSCustomFields(
            requiredCustomFieldList,
            requiredTextCustomFieldList
        )
    }

    /**
     * Maps the custom fields from API object to DTO
     *
     * @param customFields input custom fields object
     *
     * @throws DSEnvelopeException custom exception that is thrown in case the model does not have expected data
     *
     * @return converted custom field dto model
     */
    fun buildCustomFieldsFromApi(customFields: CustomFields?): DSCustomFields? {
        customFields?.let { customField ->
            try {
                val listCustomFields = customField.listCustomFields?.let {
                    it.map { listCustomField ->
                        DSListCustomField(
                            fieldId = listCustomField.fieldId.toLong(),
                            name = listCustomField.name,
                            value = listCustomField.value,
                            listItems = listCustomField.listItems as ArrayList<String>,
                            required = listCustomField.required?.toBoolean(),
                            show = listCustomField.show?.toBoolean()
                        )
                    }
                }?.let { ArrayList(it) } ?: ArrayList()

                val textCustomFields = customField.textCustomFields?.let {
                    it.map { textCustomField ->
                        DSTextCustomField(
                            fieldId = textCustomField.fieldId.toLong(),
                            name = textCustomField.name,
                            value = textCustomField.value,
                            required = textCustomField.required?.toBoolean(),
                            show = textCustomField.show?.toBoolean()
                        )
                    }
                }?.let { ArrayList(it) } ?: ArrayList()

                return DSCustomFields(
                    listCustomFields = listCustomFields,
                    textCustomFields = textCustomFields
                )

            } catch (e: Exception) {
                throw DSEnvelopeException("403", e.message)
            }
        }
        return null
    }


    /**
     * Builds CustomFields network api object
     *
     * @param envelope Envelope containing custom fields
     * @return converted API CustomFields
     */
    fun buildCustomFieldsToApi(envelope: DSEnvelope): CustomFields {
        val customFields = CustomFields()
        customFields.listCustomFields = envelope.customFields?.listCustomFields?.let {
            it.map { listCustomField ->
                ListCustomField().apply {
                    fieldId = listCustomField.fieldId.toString()
                    name = listCustomField.name
                    show = listCustomField.show?.toString()
                    required = listCustomField.required?.toString() ?: "false"
                    value = listCustomField.value
                    configurationType = null
                    listItems = listCustomField.listItems
                }
            }
        }
        customFields.textCustomFields = envelope.customFields?.textCustomFields?.let {
            it.map { textCustomField ->
                TextCustomField().apply {
                    fieldId = textCustomField.fieldId.toString()
                    name = textCustomField.name
                    show = textCustomField.show?.toString()
                    required = textCustomField.required?.toString() ?: "false"
                    value = textCustomField.value
                    configurationType = null
                }
            }
        }

        return customFields
    }

    /**
     * Maps the model class from API to DTO
     *
     * @param envelope input model object
     * @throws DSEnvelopeException custom exception that is thrown in case the model does not have expected data
     *
     * @return Envelope object that is a DTO model
     */
    @Throws(DSEnvelopeException::class)
    fun buildDSEnvelopeFomApi(envelope: com.dalvoza.esign.model.Envelope): DSEnvelope {
        val documents = buildDocumentsFromApi(envelope.documents)
        val hasSupplementalDoc = EnvelopeUtils.hasSupplementalDoc(documents)
        val recipients = buildRecipientsFromApi(envelope.recipients, hasSupplementalDoc)
        val customFields = buildCustomFieldsFromApi(envelope.customFields)
        val dsEnvelope = DSEnvelope.Builder()
            .apply { validate = false }
            .emailBlurb(envelope.emailBlurb ?: "")
            .emailSubject(envelope.emailSubject ?: "")
            .documents(documents ?: ArrayList())
            .recipients(recipients ?: ArrayList())
            .textCustomFields(customFields?.textCustomFields ?: ArrayList())
            .listCustomFields(customFields?.listCustomFields ?: ArrayList())
            .build()

        if (envelope.createdDateTime != null) {
            dsEnvelope.createdDateTime = DSMDateUtils.getDate(envelope.createdDateTime)
        }

        dsEnvelope.envelopeId = envelope.envelopeId
        dsEnvelope.status = EnvelopeStatus.getStatus(envelope.status)
        dsEnvelope.sentDateTime = DSMDateUtils.getDate(envelope.sentDateTime)
        dsEnvelope.transactionId = envelope.transactionId
        dsEnvelope.envelopeName = envelope.emailSubject
        return dsEnvelope
    }

    /**
     * Maps the document model from API to DTO
     *
     * @param documents input model object list
     * @throws DSEnvelopeException custom exception that is thrown in case the model does not have expected data
     *
     * @return list of documents dto
     */
    @Throws(DSEnvelopeException::class)
    fun buildDocumentsFromApi(documents: List<EnvelopeDocument>?): List<DSDocument> {
        val list = ArrayList<DSDocument>()
        documents?.let {
            try {
                for (document in it) {
                    if ((document.type.equals(
                            "content",
                            ignoreCase = true
                        ))
                    ) {
                        val dsDocument = DSDocument.Builder()
                            .documentId(document.documentId)
                            .name(document.name)
                            .apply { uri = document.uri }
                            .build(false)
                        dsDocument.pages = document.pages?.size ?: 0
                        dsDocument.order = document.order.toInt()
                        dsDocument.display = Display.getDisplay(document.display)
                        list.add(dsDocument)
                    }
                }
            } catch (e: Exception) {
                throw DSEnvelopeException("402", e.message)
            }
        }

        return list
    }

    /**
     * Maps the document model from DTO to API
     *
     * @param envelope input DSEnvelope object
     * @return list of model compatible documents for API call
     */
    fun buildDocumentsToApi(envelope: DSEnvelope): List<EnvelopeDocument>? {
        return envelope.documents?.let { listDSDocument ->
            val documentList = ArrayList<EnvelopeDocument>(listDSDocument.size)
            listDSDocument.forEach { dsDocument ->
                val envelopeDocument = EnvelopeDocument().apply {
                    documentId = dsDocument.documentId.toString()
                    authoritativeCopy = null
                    name = dsDocument.name
                    order = dsDocument.order?.toString()
                    signerMustAcknowledge = dsDocument.supplementalOption?.option
                    includeInDownload = dsDocument.includeInDownload?.toString()
                    display = dsDocument.display?.display
                }
                documentList.add(envelopeDocument)
            }
            documentList
        }
    }

    /**
     * Maps the model class from API to DTO
     *
     * @param envelope input model object
     * @throws DSEnvelopeException custom exception that is thrown in case the model does not have expected data
     *
     * @return Envelope object that is a DTO model
     */
    @Throws(DSEnvelopeException::class)
    fun buildEnvelopeFomApi(envelope: com.dalvoza.esign.model.Envelope): Envelope {
        val documents = buildDocumentsFromApi(envelope.documents)
        val hasSupplementalDoc = EnvelopeUtils.hasSupplementalDoc(documents)

        val envelopeId = envelope.envelopeId
        val status = EnvelopeStatus.getStatus(envelope.status)
        val emailBlurb = envelope.emailBlurb
        val emailSubject = envelope.emailSubject
        val is21CFRPart11 = envelope.is21CFRPart11
        val senderUserName = envelope.senderName
        val senderEmail = envelope.senderEmail
        val senderUserId = envelope.senderUserId
        val signerCanSignOnMobile = envelope.signerCanSignOnMobile?.toBoolean() ?: true
        val createdDateTime = envelope.createdDateTime
        val sentDateTime = envelope.sentDateTime
        val completedDateTime = envelope.completedDateTime
        val lastModifiedDateTime = envelope.lastModifiedDateTime
        val voidedDateTime = envelope.voidedDateTime
        val voidedReason = envelope.voidedReason
        val documentsUri = envelope.documentsUri
        val brandId = envelope.brandId
        val envelopeIdStamping = envelope.envelopeIdStamping?.toBoolean() ?: true

        val recipients = buildRecipientsFromApi(envelope.recipients, hasSupplementalDoc)
        val customFields = buildCustomFieldsFromApi(envelope.customFields)

        return Envelope(
            envelopeId = envelopeId,
            status = status,
            emailBlurb = emailBlurb,
            emailSubject = emailSubject,
            is21CFRPart11 = is21CFRPart11,
            senderName = senderUserName,
            senderEmail = senderEmail,
            senderUserId = senderUserId,
            signerCanSignOnMobile = signerCanSignOnMobile,
            createdDateTime = createdDateTime,
            initialSentDateTime = sentDateTime,
            completedDateTime = completedDateTime,
            lastModifiedDateTime = lastModifiedDateTime,
            voidedDateTime = voidedDateTime,
            voidReason = voidedReason,
            documentsUri = documentsUri,
            documents = documents,
            recipients = recipients,
            customFields = customFields,
            envelopeIdStamping = envelopeIdStamping,
            brandId = brandId
        )
    }

    /**
     * Builds the recipients based on roles and sign tabs based on roles using the template definition and the envelope defaults
     *
     * @param templateDefinition the source definition that is parsed to create an envelope request, contains all the details configured for signing process
     * @param downloadEnvelopeDefaults the download envelope default model which contains recipient specific data
     *
     * @return list of recipient objects
     */
    @Generated
    fun buildRecipients(
        templateDefinition: DSTemplateDefinition,
        downloadEnvelopeDefaults: DSEnvelopeDefaults
    ): List<DSEnvelopeRecipient> {

        // Recipient Defaults will override recipients source defaults
        val recipientDefaults = downloadEnvelopeDefaults.recipientDefaults

        val requiredRecipientList = ArrayList<DSEnvelopeRecipient>()
        val remainingRecipients: MutableList<DSTemplateRecipient>? = templateDefinition.recipients?.toMutableList()

        // If there are recipient defaults then data present should be picked first and used to overriding the template source
        recipientDefaults?.forEach { dsEnvelopeDefaultsRecipient: DSRecipientDefault ->

            // Filtering template recipients using the recipient default's info(ROLE_NAME or RECIPIENT_ID)
            val filteredRecipients = remainingRecipients?.mapNotNull {
                if (dsEnvelopeDefaultsRecipient.recipientSelectorType == DSEnvelopeDefaultsUniqueRecipientSelectorType.ROLE_NAME
                    && dsEnvelopeDefaultsRecipient.recipientRoleName == it.roleName ||
                    dsEnvelopeDefaultsRecipient.recipientSelectorType == DSEnvelopeDefaultsUniqueRecipientSelectorType.RECIPIENT_ID
                    && dsEnvelopeDefaultsRecipient.recipientId == it.recipientId
                )
                    it
                else
                    null
            }

            // Must have the filtered recipients
            if (filteredRecipients.isNullOrEmpty()) return@forEach

            // Picking the first matching template recipient
            val templateRecipient = filteredRecipients.first()

            var recipientName = templateRecipient.roleName
            var recipientId = templateRecipient.recipientId
            var signerName: String?
            var signerEmail: String?
            var hostName: String?
            var hostEmail: String?

            // For in person signer, the host details are also taken from the DSRecipientDefault object
            when (templateRecipient.type) {
                DSRecipientType.IN_PERSON_SIGNER -> {
                    signerName = dsEnvelopeDefaultsRecipient.inPersonSignerName
                    signerEmail = dsEnvelopeDefaultsRecipient.inPersonSignerEmail
                    hostName = dsEnvelopeDefaultsRecipient.recipientName
                    hostEmail = dsEnvelopeDefaultsRecipient.recipientEmail
                }
                else -> {
                    signerName = dsEnvelopeDefaultsRecipient.recipientName
                    signerEmail = dsEnvelopeDefaultsRecipient.recipientEmail
                    hostName = templateRecipient.hostName
                    hostEmail = templateRecipient.hostEmail
                }
            }

            // Only for role name or recipient id value change is required
            when (dsEnvelopeDefaultsRecipient.recipientSelectorType) {
                DSEnvelopeDefaultsUniqueRecipientSelectorType.RECIPIENT_ID -> {
                    recipientId = dsEnvelopeDefaultsRecipient.recipientId ?: recipientId
                }
                DSEnvelopeDefaultsUniqueRecipientSelectorType.ROLE_NAME -> {
                    recipientName = dsEnvelopeDefaultsRecipient.recipientRoleName
                }
            }

            val tabs = addTabs(downloadEnvelopeDefaults, templateRecipient)
            val dsEnvelopeRecipient = DSEnvelopeRecipient.Builder()
                .apply { validate = false }
                .recipientId(recipientId)
                .signerName(signerName ?: "")
                .signerEmail(signerEmail ?: "")
                .hostName(hostName ?: "")
                .hostEmail(hostEmail ?: "")
                .type(templateRecipient.type)
                .routingOrder(templateRecipient.routingOrder ?: 1)
                .roleName(recipientName ?: "")
                .tabs(tabs ?: ArrayList())
                .build().apply {
                    status = RecipientStatus.SENT
                }

            // Adding the required envelope recipient to the required list
            requiredRecipientList.add(dsEnvelopeRecipient)

            // Removing the recipient so that the next time the recipient cannot be found
            remainingRecipients?.remove(templateRecipient)
        }

        // Processing the remaining recipient that is left in the list as they do not have any overriding information and must be added "as is" to the required list
        remainingRecipients?.forEach { recipient ->
            // recipients will not have any values for tab default
            DSEnvelopeRecipient.Builder()
                .apply { validate = false }
                .recipientId(recipient.recipientId)
                .signerName(recipient.signerName ?: "")
                .signerEmail(recipient.email ?: "")
                .hostName(recipient.hostName ?: "")
                .hostEmail(recipient.hostEmail ?: "")
                .type(recipient.type)
                .routingOrder(recipient.routingOrder ?: 1)
                .roleName(recipient.roleName ?: "")
                .tabs(recipient.tabs ?: ArrayList())
                .build()?.also { envelopeRecipient ->
                    envelopeRecipient.status = RecipientStatus.SENT
                    envelopeRecipient.emailBody = recipient.emailBody
                    envelopeRecipient.emailSubject = recipient.emailSubject
                    envelopeRecipient.emailSupportedLanguage =
                        recipient.emailSupportedLanguage
                }?.also {
                    requiredRecipientList.add(it)
                }
        }
        return requiredRecipientList
    }

    /**
     * Maps the recipients from API to DTO
     *
     * @param input recipients input from API
     * @param hasSupplementalDoc boolean that indicates whether api related supplemental document is present, default is false
     * @return recipients that is a DTO model
     */
    @Generated
    fun buildRecipientsFromApi(
        input: Recipients?,
        hasSupplementalDoc: Boolean? = false
    ): List<DSEnvelopeRecipient>? {
        return input?.let { recipients ->
            val returnList = ArrayList<DSEnvelopeRecipient>()
            recipients.signers?.let { signerList ->
                for (recipient in signerList) {

                    // Must have tabs in the final returning recipient object
                    val tabs = buildTabsFromApi(
                        recipient.tabs,
                        recipient.status,
                        hasSupplementalDoc
                    )
                    val dsRecipient = DSEnvelopeRecipient.Builder()
                        .apply { validate = false }
                        .recipientId(recipient.recipientId)
                        .signerName(recipient.name ?: "")
                        .signerEmail(recipient.email ?: "")
                        .type(DSRecipientType.SIGNER)
                        .routingOrder(recipient.routingOrder?.toInt() ?: 1)
                        .roleName(recipient.roleName ?: "")
                        .tabs(
                            tabs ?: ArrayList()
                        )
                        .build()?.apply {
                            status = RecipientStatus.getRecipientStatus(recipient.status)
                            emailBody = recipient.emailNotification?.emailBody
                            emailSubject = recipient.emailNotification?.emailSubject
                            emailSupportedLanguage =
                                recipient.emailNotification?.supportedLanguage

                            signedDate = DSMDateUtils.getDate(recipient.signedDateTime)
                            clientUserId = recipient.clientUserId
                            deliveryMethod = recipient.deliveryMethod
                            recipientIdGuid = recipient.recipientIdGuid
                            signingGroupId = recipient.signingGroupId
                            signingGroupName = recipient.signingGroupName
                            recipientSignatureProviders =
                                RecipientUtils.getSignatureProviders(recipient.recipientSignatureProviders)
                            note = recipient.note
                            userId = recipient.userId

                            // Writing as is as this is the actual data received from the server.
                            // From now on these data should be checked before signing as and when required
                            canSignOffline = recipient.canSignOffline?.toBoolean() ?: false
                            signInEachLocation =
                                recipient.signInEachLocation?.toBoolean() ?: false

                            recipient.offlineAttributes?.let { offlineAttributes ->
                                this.offlineAttributes = DSOfflineAttributes(
                                    null,
                                    null,
                                    null,
                                    null,
                                    offlineAttributes.accountEsignId,
                                    offlineAttributes.offlineSigningHash
                                )
                            }
                            clientUserId = recipient.clientUserId
                        }

                    dsRecipient?.let {
                        returnList.add(it)
                    }
                }
            }
            recipients.inPersonSigners?.let { signerList ->
                for (recipient in signerList) {

                    // Must have tabs in the final returning recipient object
                    val tabs = buildTabsFromApi(
                        recipient.tabs,
                        recipient.status,
                        hasSupplementalDoc
                    )
                    val dsRecipient = DSEnvelopeRecipient.Builder()
                        .apply { validate = false }
                        .recipientId(recipient.recipientId)
                        .signerName(recipient.signerName ?: "")
                        .signerEmail(recipient.signerEmail ?: "")
                        .hostName(recipient.hostName ?: "")
                        .hostEmail(recipient.hostEmail ?: "")
                        .type(DSRecipientType.IN_PERSON_SIGNER)
                        .routingOrder(recipient.routingOrder?.toInt() ?: 1)
                        .roleName(recipient.roleName ?: "")
                        .tabs(tabs ?: ArrayList())
                        .build()?.apply {
                            status = RecipientStatus.getRecipientStatus(recipient.status)
                            emailBody = recipient.emailNotification?.emailBody
                            emailSubject = recipient.emailNotification?.emailSubject
                            emailSupportedLanguage =
                                recipient.emailNotification?.supportedLanguage

                            signedDate = DSMDateUtils.getDate(recipient.signedDateTime)
                            clientUserId = recipient.clientUserId
                            deliveryMethod = recipient.deliveryMethod
                            recipientIdGuid = recipient.recipientIdGuid
                            signingGroupId = recipient.signingGroupId
                            signingGroupName = recipient.signingGroupName
                            recipientSignatureProviders =
                                RecipientUtils.getSignatureProviders(recipient.recipientSignatureProviders)
                            ipsType = IpsType.getIpsType(recipient.inPersonSigningType)
                            note = recipient.note
                            userId = recipient.userId

                            // Writing as is as this is the actual data received from the server.
                            // From now on these data should be checked before signing as and when required
                            canSignOffline = recipient.canSignOffline?.toBoolean() ?: false
                            signInEachLocation =
                                recipient.signInEachLocation?.toBoolean() ?: false

                            recipient.offlineAttributes?.let { offlineAttributes ->
                                this.offlineAttributes = DSOfflineAttributes(
                                    null,
                                    null,
                                    null,
                                    null,
                                    offlineAttributes.accountEsignId,
                                    offlineAttributes.offlineSigningHash
                                )
                            }

                            clientUserId = recipient.clientUserId
                        }

                    dsRecipient?.let { recipient ->
                        returnList.add(recipient)
                    }
                }
            }
            recipients.carbonCopies?.let {
                for (recipient in it) {
                    val dsRecipient = DSEnvelopeRecipient.Builder()
                        .apply { validate = false }
                        .recipientId(recipient.recipientId)
                        .signerName(recipient.name ?: "")
                        .signerEmail(recipient.email ?: "")
                        .type(DSRecipientType.CARBON_COPY)
                        .routingOrder(recipient.routingOrder?.toInt() ?: 1)
                        .roleName(recipient.roleName ?: "")
                        .build()?.apply {
                            status = RecipientStatus.getRecipientStatus(recipient.status)

                            emailBody = recipient.emailNotification?.emailBody
                            emailSubject = recipient.emailNotification?.emailSubject
                            emailSupportedLanguage =
                                recipient.emailNotification?.supportedLanguage

                            signedDate = DSMDateUtils.getDate(recipient.signedDateTime)
                            clientUserId = recipient.clientUserId
                            deliveryMethod = recipient.deliveryMethod
                            recipientIdGuid = recipient.recipientIdGuid
                            signingGroupId = recipient.signingGroupId
                            signingGroupName = recipient.signingGroupName

                            note = recipient.note
                            clientUserId = recipient.clientUserId
                            userId = recipient.userId
                        }
                    dsRecipient?.let { recipient -> returnList.add(recipient) }
                }
            }

            recipients.certifiedDeliveries?.let {
                for (recipient in it) {
                    val dsRecipient = DSEnvelopeRecipient.Builder()
                        .apply { validate = false }
                        .recipientId(recipient.recipientId)
                        .signerName(recipient.name ?: "")
                        .signerEmail(recipient.email ?: "")
                        .type(DSRecipientType.CERTIFIED_DELIVERY)
                        .routingOrder(recipient.routingOrder?.toInt() ?: 1)
                        .roleName(recipient.roleName ?: "")
                        .build()?.apply {
                            status = RecipientStatus.getRecipientStatus(recipient.status)

                            emailBody = recipient.emailNotification?.emailBody
                            emailSubject = recipient.emailNotification?.emailSubject
                            emailSupportedLanguage =
                                recipient.emailNotification?.supportedLanguage

                            signedDate = DSMDateUtils.getDate(recipient.signedDateTime)
                            clientUserId = recipient.clientUserId
                            deliveryMethod = recipient.deliveryMethod
                            recipientIdGuid = recipient.recipientIdGuid

                            note = recipient.note
                            clientUserId = recipient.clientUserId
                            userId = recipient.userId
                        }
                    dsRecipient?.let { recipient -> returnList.add(recipient) }
                }
            }

            recipients.agents?.let {
                for (recipient in it) {
                    val dsRecipient = DSEnvelopeRecipient.Builder()
                        .apply { validate = false }
                        .recipientId(recipient.recipientId)
                        .signerName(recipient.name ?: "")
                        .signerEmail(recipient.email ?: "")
                        .type(DSRecipientType.AGENT)
                        .routingOrder(recipient.routingOrder?.toInt() ?: 1)
                        .roleName(recipient.roleName ?: "")
                        .build()?.apply {
                            status = RecipientStatus.getRecipientStatus(recipient.status)

                            emailBody = recipient.emailNotification?.emailBody
                            emailSubject = recipient.emailNotification?.emailSubject
                            emailSupportedLanguage =
                                recipient.emailNotification?.supportedLanguage

                            signedDate = DSMDateUtils.getDate(recipient.signedDateTime)
                            clientUserId = recipient.clientUserId
                            deliveryMethod = recipient.deliveryMethod
                            recipientIdGuid = recipient.recipientIdGuid

                            note = recipient.note
                            clientUserId = recipient.clientUserId
                            userId = recipient.userId
                        }
                    dsRecipient?.let { recipient -> returnList.add(recipient) }
                }
            }

            recipients.editors?.let {
                for (recipient in it) {
                    val dsRecipient = DSEnvelopeRecipient.Builder()
                        .apply { validate = false }
                        .recipientId(recipient.recipientId)
                        .signerName(recipient.name ?: "")
                        .signerEmail(recipient.email ?: "")
                        .type(DSRecipientType.EDITOR)
                        .routingOrder(recipient.routingOrder?.toInt() ?: 1)
                        .roleName(recipient.roleName ?: "")
                        .build()?.apply {
                            status = RecipientStatus.getRecipientStatus(recipient.status)

                            emailBody = recipient.emailNotification?.emailBody
                            emailSubject = recipient.emailNotification?.emailSubject
                            emailSupportedLanguage =
                                recipient.emailNotification?.supportedLanguage

                            signedDate = DSMDateUtils.getDate(recipient.signedDateTime)
                            clientUserId = recipient.clientUserId
                            deliveryMethod = recipient.deliveryMethod
                            recipientIdGuid = recipient.recipientIdGuid

                            note = recipient.note
                            clientUserId = recipient.clientUserId
                            userId = recipient.userId
                        }

                    dsRecipient?.let { recipient -> returnList.add(recipient) }
                }
            }

            recipients.intermediaries?.let {
                for (recipient in it) {
                    val dsRecipient = DSEnvelopeRecipient.Builder()
                        .apply { validate = false }
                        .recipientId(recipient.recipientId)
                        .signerName(recipient.name ?: "")
                        .signerEmail(recipient.email ?: "")
                        .type(DSRecipientType.INTERMEDIARY)
                        .routingOrder(recipient.routingOrder?.toInt() ?: 1)
                        .roleName(recipient.roleName ?: "")
                        .build()?.apply {
                            status = RecipientStatus.getRecipientStatus(recipient.status)

                            emailBody = recipient.emailNotification?.emailBody
                            emailSubject = recipient.emailNotification?.emailSubject
                            emailSupportedLanguage =
                                recipient.emailNotification?.supportedLanguage

                            signedDate = DSMDateUtils.getDate(recipient.signedDateTime)
                            clientUserId = recipient.clientUserId
                            deliveryMethod = recipient.deliveryMethod
                            recipientIdGuid = recipient.recipientIdGuid

                            note = recipient.note
                            clientUserId = recipient.clientUserId
                            userId = recipient.userId
                        }

                    dsRecipient?.let { recipient -> returnList.add(recipient) }
                }
            }

            recipients.seals?.let {
                for (recipient in it) {
                    val dsRecipient = DSEnvelopeRecipient.Builder()
                        .apply { validate = false }
                        .recipientId(recipient.recipientId)
                        .signerName(recipient.name ?: "")
                        .type(DSRecipientType.SEAL)
                        .routingOrder(recipient.routingOrder?.toInt() ?: 1)
                        .roleName(recipient.roleName ?: "")
                        .build()?.apply {
                            status = RecipientStatus.getRecipientStatus(recipient.status)

                            emailBody = recipient.emailNotification?.emailBody
                            emailSubject = recipient.emailNotification?.emailSubject
                            emailSupportedLanguage =
                                recipient.emailNotification?.supportedLanguage

                            signedDate = DSMDateUtils.getDate(recipient.signedDateTime)
                            clientUserId = recipient.clientUserId
                            deliveryMethod = recipient.deliveryMethod
                            recipientIdGuid = recipient.recipientIdGuid

                            note = recipient.note
                            clientUserId = recipient.clientUserId
                            userId = recipient.userId
                        }
                    dsRecipient?.let { recipient -> returnList.add(recipient) }
                }
            }
            return@let returnList
        }
    }

    /**
     * Builds a template role from an envelope recipient
     * @param dsRecipient recipient of which roles need be created
     *
     * @return created template role of the recipient with proper tabs
     */
    fun buildTemplateRole(dsRecipient: DSEnvelopeRecipient): TemplateRole {
        val templateRole = TemplateRole().apply {
            roleName = dsRecipient.roleName
            if (dsRecipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                email = dsRecipient.hostEmail
                name = dsRecipient.hostName
                inPersonSignerName = dsRecipient.signerName
            } else {
                email = dsRecipient.email
                name = dsRecipient.signerName
            }
            tabs = EnvelopeUtils.getFormattedTabs(dsRecipient, true)
            routingOrder = dsRecipient.routingOrder.toString()
        }
        return templateRole
    }

    /**
     * Checks if the envelope can be signed offline
     * Rules for Offline envelope:
     * 1- envelope status is sent or delivered
     * 2- envelope is not CFR Part 11
     * 3- mobile signing is not blocked on sender's account
     *
     * @param envelope envelope for which status is to be checked
     * @return pair of the eligibility and the reason in case the envelope is not eligible
     */
    fun isEnvelopeEligibleForOfflineSigning(envelope: Envelope): Pair<Boolean, String?> {
        // Only sent or delivered envelopes are eligible
        when (envelope.status) {
            EnvelopeStatus.SENT, EnvelopeStatus.DELIVERED -> {

                // Envelopes with CFR part 11 should not be signed offline
                if (envelope.is21CFRPart11 != null && envelope.is21CFRPart11.toBoolean()) {
                    return Pair(false, "Envelope is CFR Part 11")
                }

                if (envelope.signerCanSignOnMobile == false) {
                    return Pair(false, "Mobile Signing is blocked on sender's account")
                }
            }
            else -> {
                return Pair(false, "Envelope status is neither sent nor delivered")
            }
        }
        return Pair(true, null)
    }

    /**
     * Checks if a tab type is supported for offline signing
     * @param tabType - Type of tab to be checked
     */
    fun isOfflineSigningSupportedTab(tabType: DSTabType): Boolean =
        when (tabType) {
            DSTabType.SIGNATURE, DSTabType.INITIALS, DSTabType.TEXT, DSTabType.FIRST_NAME, DSTabType.LAST_NAME,
            DSTabType.FULL_NAME, DSTabType.COMPANY, DSTabType.TITLE, DSTabType.DATE_SIGNED,
            DSTabType.CHECKBOX, DSTabType.LIST, DSTabType.TAB_GROUP, DSTabType.RADIO -> {
                true
            }
            else -> false
        }

    /**
     * Check if the recipient can sign offline
     * Rules for Offline recipient:
     * 1- recipient has the current routing order
     * 2- recipient must have sent/delivered status
     * 3- signing must not be blocked for the recipient
     * 4- "canSignOffline" is true
     * 5- offlineAttributes is non null and offlineSigningHash is not empty
     * 6- recipient is a signer or in person signer, with only supported tabs if it is the user or hosted by the user
     *
     * @param user user object associated with the recipient
     * @param recipient recipient to check
     * @param currentRoutingOrder routing order of the current recipient
     *
     * @return pair of the eligibility and the reason in case the recipient is not eligible
     */
    @Generated
    fun isRecipientEligibleForOfflineSigning(
        user: DSUser,
        recipient: DSEnvelopeRecipient,
        currentRoutingOrder: Int
    ): Pair<Boolean, String?> {
        // Checking if the recipient has same routing order compared to the current one. In case of not, return false as there is no point in checking the other data
        if (recipient.routingOrder == null || recipient.routingOrder != currentRoutingOrder)
            return Pair(
                false,
                "Envelope Recipient routing order is not same as current routing order"
            )

        val recipientStatus =
            recipient.status ?: return Pair(
                false,
                "No envelope recipient status"
            )
        when (recipientStatus) {
            RecipientStatus.SENT, RecipientStatus.DELIVERED -> {

                // If signing is blocked, then the envelope cannot be signed
                val signingBlocked = RecipientUtils.isSigningBlocked(recipient)
                if (signingBlocked.first) {
                    return Pair(
                        false,
                        signingBlocked.second
                    )
                }

                // The recipient is not eligible if it cannot sign offline
                if (recipient.canSignOffline != true)
                    return Pair(
                        false,
                        "Envelope recipient cannot sign offline"
                    )

                // Checking for offline data attributes for the envelope
                val offlineSigningHash = recipient.offlineAttributes?.offlineSigningHash
                if (offlineSigningHash.isNullOrEmpty()) {
                    return Pair(
                        false,
                        "Envelope recipient offlineSigningHash is empty"
                    )
                }
            }
            else -> {
                return Pair(
                    false,
                    "Envelope recipient status is not sent or delivered"
                )
            }
        }
        when (recipient.type) {
            DSRecipientType.IN_PERSON_SIGNER, DSRecipientType.SIGNER -> {
                if (RecipientUtils.isUser(user, recipient) ||
                    RecipientUtils.isUserHost(user, recipient)
                ) {
                    //recipient.tabs must have non null value
                    val tabs = recipient.tabs ?: return Pair(
                        false,
                        "No Envelope recipient tabs"
                    )

                    for (tab in tabs) {
                        if (!isOfflineSigningSupportedTab(tab.type)) {
                            return Pair(
                                false,
                                "Unsupported tab type:" + tab.type
                            )
                        }

                        if (RecipientUtils.isTabRequiredAndReadOnlyEmptyTextTab(tab)) {
                            return Pair(
                                false,
                                "Read only empty text tab"
                            )
                        }
                    }
                }
            }
            else -> {
                // Other recipients are not eligible for offline signing
                return Pair(
                    false,
                    "Unsupported recipient type" + recipient.type
                )
            }
        }
        return Pair(true, null)
    }
}
