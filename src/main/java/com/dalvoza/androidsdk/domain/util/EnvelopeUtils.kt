package com.dalvoza.androidsdk.domain.util

import android.annotation.SuppressLint
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeRequest
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSOfflineAttributes
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.util.Display
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.RecipientStatus
import com.dalvoza.androidsdk.util.SyncStatus
import com.dalvoza.esign.model.Approve
import com.dalvoza.esign.model.Checkbox
import com.dalvoza.esign.model.Company
import com.dalvoza.esign.model.DateSigned
import com.dalvoza.esign.model.Decline
import com.dalvoza.esign.model.Envelope
import com.dalvoza.esign.model.FullName
import com.dalvoza.esign.model.InitialHere
import com.dalvoza.esign.model.ListItem
import com.dalvoza.esign.model.List as ListTab
import com.dalvoza.esign.model.OfflineAttributes
import com.dalvoza.esign.model.Radio
import com.dalvoza.esign.model.RadioGroup
import com.dalvoza.esign.model.SignHere
import com.dalvoza.esign.model.TabGroup
import com.dalvoza.esign.model.Tabs
import com.dalvoza.esign.model.Text
import com.dalvoza.esign.model.Title
import com.dalvoza.esign.model.View
import com.dalvoza.androidsdk.domain.models.Envelope as DomainEnvelope
import util.logError
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID
import kotlin.math.ceil

@Generated
object EnvelopeUtils {
    private const val TAG = "EnvelopeUtils"

    fun containsAnchorTags(envelope: Envelope, isSenderView: Boolean? = false): Boolean {
        envelope.recipients?.let {
            it.signers?.let { signer ->
                for (recipient in signer) {
                    val tabs = recipient.tabs
                    BaseEnvelopeDto().buildTabsFromApi(
                        tabs,
                        recipient.status,
                        isSenderView
                    )?.let { tabList ->
                        if (tabList.size == recipient.totalTabCount?.toInt()) return@let
                        if (!tabList
                                .filter { it.anchorString.isNullOrEmpty().not() }
                                .isNullOrEmpty()
                        ) {
                            return true
                        }
                    }
                }
            }

            it.inPersonSigners?.let { inPersonSigner ->
                for (recipient in inPersonSigner) {
                    val tabs = recipient.tabs
                    BaseEnvelopeDto().buildTabsFromApi(tabs, recipient.status)?.let { tabList ->
                        if (tabList.size == recipient.totalTabCount?.toInt()) return@let
                        if (!tabList
                                .filter { it.anchorString.isNullOrEmpty().not() }
                                .isNullOrEmpty()
                        ) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun getTotalDocumentsSizeInKb(envelope: DSEnvelope): Double {
        var totalSize = 0.0
        envelope.documents?.let {
            for (doc in it) {
                totalSize += doc.size?.toDouble() ?: 0.0
            }
        }
        return totalSize.div(1024.0)
    }

    fun getTotalDocumentsSizeInKb(listDocuments: List<DSDocument>?): Double {
        var totalSize = 0.0
        listDocuments?.let {
            for (doc in it) {
                totalSize += doc.size?.toDouble() ?: 0.0
            }
        }
        return totalSize.div(1024.0)
    }

    fun containsAnchorTags(envelope: DSEnvelope?): Boolean {
        envelope?.recipients?.let {
            for (recipient in it) {
                recipient.tabs?.let { tabsList ->
                    if (!tabsList.filter { it.anchorString.isNullOrEmpty().not() }.isNullOrEmpty()
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    // Shifts every tab one page forward when any tab is placed on page 0
    private fun validateAndComputePageNumbers(tabs: List<DSTab>?) {
        tabs
            ?.filter { it.pageNumber == 0 }
            ?.firstOrNull()
            ?.let {
                tabs.map { tab ->
                    tab.pageNumber = tab.pageNumber?.plus(1)
                }
            }
    }

    internal fun cacheFinishSigningCeremony(envelopeId: String, errorReason: String?) {
        val extrasInfo = hashMapOf<String, String>()
            .apply {
                this["envelopeID"] =
                    envelopeId
                this["accountID"] =
                    DSMUtils.getAccountId() ?: ""
                errorReason?.let { this["error_reason"] = it }
                try {
                    DSMUtils.getDeviceRAMInfo(DSMCore.getInstance().context)
                } catch (exception: DocuSignNotInitializedException) {
                    Pair("", "")
                }.let {
                    this["device_memory"] = it.first
                    this["device_low_memory"] = it.second
                }
            }

        DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.FINISH_SIGNING_CEREMONY.category,
            TelemetryEventCategory.FINISH_SIGNING_CEREMONY.event,
            extrasInfo
        )
    }

    fun canSignOffline(
        user: DSUser,
        recipientsList: List<DSEnvelopeRecipient>?,
    ): Boolean {
        recipientsList?.let {
            val currentRoutingOrder = getCurrentRoutingOrder(it)
            for (recipient in it) {
                if (recipient.routingOrder == currentRoutingOrder &&
                    RecipientUtils.isUserActiveSigner(recipient, user)
                ) {
                    return true
                }
            }
        }

        return false
    }

    internal fun convertEnvelopeToEnvelopeRequest(envelope: DSEnvelope) = EnvelopeRequest().apply {
        this.envelopeId = envelope.envelopeId
        this.status = envelope.status.toString()
        this.createdDateTime = envelope.createdDateTime?.toString()
        this.emailBlurb = envelope.emailBlurb
        this.emailSubject = envelope.emailSubject
        this.transactionId = envelope.transactionId
        this.brandId = envelope.brandId
        this.envelopeIdStamping = envelope.envelopeIdStamping
        this.sentDateTime =
            DSMDateUtils.formatInUTC(envelope.sentDateTime ?: DSMDateUtils.getTodaysDate())
        this.documents = EnvelopeDto().buildDocumentsToApi(envelope)
        this.customFields = EnvelopeDto().buildCustomFieldsToApi(envelope)
        this.recipients = EnvelopeDto().buildRecipientsToApi(envelope)
    }

    fun getCurrentRoutingOrder(recipientList: List<DSRecipient>): Int {
        var currentRoutingOrder = 1
        var isCurrentRoutingOrderSet = false
        for (recipient in recipientList) {
            recipient.routingOrder?.let {
                val routingOrder = it.toInt()
                if (recipient.status == RecipientStatus.SIGNED ||
                    recipient.status == RecipientStatus.COMPLETED ||
                    recipient.status == RecipientStatus.DECLINED
                ) {
                    return@let
                }
                if (!isCurrentRoutingOrderSet) {
                    currentRoutingOrder = routingOrder
                    isCurrentRoutingOrderSet = true
                } else if (routingOrder < currentRoutingOrder) {
                    currentRoutingOrder = routingOrder
                }
            }
        }
        return currentRoutingOrder
    }

    fun getEligibleRecipientsForOnlineSigning(
        user: DSUser,
        recipientsList: List<DSEnvelopeRecipient>?,
        recipientId: String?,
    ): List<DSEnvelopeRecipient> {
        val recipients = mutableListOf<DSEnvelopeRecipient>()
        recipientsList?.let { list ->
            val sortedRecipients = list.sortedBy { it.routingOrder }
            val recipientIdRoutingOrder = sortedRecipients.filter { it.recipientId == recipientId }
                .firstOrNull()?.routingOrder
            var currentRoutingOrder = getCurrentRoutingOrder(sortedRecipients)
            sortedRecipients.forEachIndexed { index, recipient ->
                val nextRecipient = sortedRecipients.getOrNull(index + 1)
                if (recipient.type == DSRecipientType.IN_PERSON_SIGNER ||
                    recipient.type == DSRecipientType.SIGNER
                ) {
                    if (recipient.status == RecipientStatus.DELIVERED ||
                        recipient.status == RecipientStatus.SENT ||
                        recipient.status == RecipientStatus.CREATED
                    ) {
                        if (recipient.routingOrder == currentRoutingOrder) {
                            if (RecipientUtils.isUserActiveSigner(recipient, user, false, false) &&
                                !RecipientUtils.isSigningBlocked(recipient).first
                            ) {
                                if (recipientIdRoutingOrder != null) {
                                    if (recipientIdRoutingOrder.toInt() == recipient.routingOrder) {
                                        recipients.add(recipient)
                                    }
                                } else {
                                    recipients.add(recipient)
                                }
                            }
                        }
                    }
                } else {
                    if (nextRecipient?.routingOrder != null && recipient.routingOrder != null) {
                        if (nextRecipient.routingOrder!! > recipient.routingOrder!! &&
                            recipients.size == 0
                        ) {
                            currentRoutingOrder = nextRecipient.routingOrder!!
                        }
                    }
                }
            }
        }
        return recipients
    }

    internal fun getFormattedTabs(
        recipient: DSEnvelopeRecipient,
        isSenderView: Boolean = false,
    ): Tabs {
        val tabs = Tabs()
        val isAnchorStringEnabled = DSISharedPreferences(
            DSMCore.getInstance().context
        ).isAnchorStringsDuringSyncEnabled()

        validateAndComputePageNumbers(recipient.tabs)
        tabs.signHereTabs = recipient.tabs
            ?.filter { it.type == DSTabType.SIGNATURE }
            ?.map { tab ->
                SignHere().apply {
                    this.tabId = tab.tabId
                    this.recipientId = tab.recipientId.toString()
                    this.documentId = tab.documentId.toString()
                    this.pageNumber = tab.pageNumber.toString()
                    this.tabLabel = tab.tabLabel
                    this.tooltip = tab.tooltip
                    this.conditionalParentLabel = tab.conditionalParentLabel
                    this.conditionalParentValue = tab.conditionalParentValue

                    tab.tabGroupLabel?.let {
                        if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                    }
                    if (isAnchorStringEnabled.not()) {
                        this.xPosition = tab.xPosition?.toString()
                        this.yPosition = tab.yPosition?.toString()
                        this.width = tab.width
                            ?.toInt()
                            .toString()
                        this.height = tab.height
                            ?.toInt()
                            .toString()
                    } else {
                        this.anchorString = tab.anchorString
                        this.anchorXOffset = tab.anchorXOffset?.toString()
                        this.anchorYOffset = tab.anchorYOffset?.toString()
                        this.anchorUnits = tab.anchorUnits
                        this.anchorIgnoreIfNotPresent =
                            tab.anchorIgnoreIfNotPresent?.toString()
                        this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                    }
                    this.tabType = tab.type.getTabTypeName()
                    this.optional = tab.optional?.toString() ?: "false"
                    this.templateLocked = tab.locked?.toString()
                    this.stampType =
                        tab.stampType?.description ?: DSStampType.SIGNATURE.description
                    this.scaleValue =
                        tab.scaleValue?.toString() ?: "1.0"
                }
            }
        tabs.initialHereTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.INITIALS }
                ?.map { tab ->
                    InitialHere().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue

                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.optional = tab.optional?.toString() ?: "false"
                        this.templateLocked = tab.locked?.toString()
                        this.scaleValue =
                            tab.scaleValue?.toString() ?: "1.0"
                    }
                }
        val firstNameTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.FIRST_NAME }
                ?.map { tab ->
                    Text().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue
                        this.concealValueOnDocument = tab.concealValueOnDocument?.toString()
                        this.locked = tab.locked.toString()

                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }

                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.templateLocked = tab.locked?.toString()
                        this.value = tab.value
                    }
                }
        val lastNameTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.LAST_NAME }
                ?.map { tab ->
                    Text().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.locked = tab.locked.toString()
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue
                        this.concealValueOnDocument = tab.concealValueOnDocument?.toString()

                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.templateLocked = tab.locked?.toString()
                        this.value = tab.value
                    }
                }
        val textTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.TEXT }
                ?.map { tab ->
                    Text().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.locked = tab.locked.toString()
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue
                        this.concealValueOnDocument = tab.concealValueOnDocument?.toString()

                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.required = if (tab.optional == true) "false" else "true"
                        this.locked = if (tab.locked == true) "true" else "false"
                        this.value = tab.value
                        this.disableAutoSize = if (tab.disableAutoSize == true) "true" else "false"
                        tab.font?.let {this.font = it}
                        tab.fontColor?.let {this.fontColor = it}
                        tab.fontSize?.let {this.fontSize = it}
                    }
                }

        val emailAddressTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.EMAIL_ADDRESS }
                ?.map { tab ->
                    Text().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.locked = tab.locked.toString()
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue
                        this.concealValueOnDocument = tab.concealValueOnDocument?.toString()
                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.required = if (tab.optional == true) "false" else "true"
                        this.locked = if (tab.locked == true) "true" else "false"
                        this.value = tab.value
                        this.disableAutoSize = if (tab.disableAutoSize == true) "true" else "false"
                        tab.font?.let {this.font = it}
                        tab.fontColor?.let {this.fontColor = it}
                        tab.fontSize?.let {this.fontSize = it}
                    }
                }

        // First name, last name and email tabs are all sent as text tabs
        val textTabsList = arrayListOf<Text>().apply {
            textTabs?.takeIf { it.isNotEmpty() }?.let {
                addAll(it)
            }
            firstNameTabs?.takeIf { it.isNotEmpty() }?.let{
                addAll(it)
            }
            lastNameTabs?.takeIf { it.isNotEmpty()}?.let {
                addAll(it)
            }
            emailAddressTabs?.takeIf { it.isNotEmpty()}?.let {
                addAll(it)
            }
        }

        tabs.textTabs = textTabsList

        tabs.fullNameTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.FULL_NAME }
                ?.map { tab ->
                    FullName().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue
                        tab.tabGroupLabel?.let{
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.templateLocked = tab.locked?.toString()
                        this.value = tab.value
                    }
                }
        tabs.companyTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.COMPANY }
                ?.map { tab ->
                    Company().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.locked = tab.locked.toString()
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue
                        this.concealValueOnDocument = tab.concealValueOnDocument?.toString()
                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.required = if (tab.optional == true) "false" else "true"
                        this.templateLocked = tab.locked?.toString()
                        this.value = tab.value
                    }
                }
        tabs.viewTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.VIEW }
                ?.map { tab ->
                    View().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue

                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.required = if (tab.optional == true) "false" else "true"
                        this.templateLocked = tab.locked?.toString()
                    }
                }
        tabs.approveTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.APPROVE }
                ?.map { tab ->
                    Approve().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue

                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.templateLocked = tab.locked?.toString()
                    }
                }
        tabs.declineTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.DECLINE }
                ?.map { tab ->
                    Decline().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue

                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.templateLocked = tab.locked?.toString()
                    }
                }
        tabs.titleTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.TITLE }
                ?.map { tab ->
                    Title().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.locked = tab.locked.toString()
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue
                        this.concealValueOnDocument = tab.concealValueOnDocument?.toString()
                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.required = if (tab.optional == true) "false" else "true"
                        this.templateLocked = tab.locked?.toString()
                        this.value = tab.value
                    }
                }
        tabs.dateSignedTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.DATE_SIGNED }
                ?.map { tab ->
                    DateSigned().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue

                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.templateLocked = tab.locked?.toString()
                        this.value = tab.value
                    }
                }
        tabs.checkboxTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.CHECKBOX }
                ?.map { tab ->
                    Checkbox().apply {
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.locked = tab.locked.toString()
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue

                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.required = false.toString()
                        this.templateLocked = tab.locked?.toString()
                        this.selected = tab.value
                    }
                }
        tabs.listTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.LIST }
                ?.map { tab ->
                    ListTab().apply listTab@{
                        this.tabId = tab.tabId
                        this.recipientId = tab.recipientId.toString()
                        this.documentId = tab.documentId.toString()
                        this.pageNumber = tab.pageNumber.toString()
                        this.tabLabel = tab.tabLabel
                        this.locked = tab.locked.toString()
                        this.tooltip = tab.tooltip
                        this.conditionalParentLabel = tab.conditionalParentLabel
                        this.conditionalParentValue = tab.conditionalParentValue
                        tab.tabGroupLabel?.let {
                            if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                        }
                        if (isAnchorStringEnabled.not()) {
                            this.xPosition = tab.xPosition?.toString()
                            this.yPosition = tab.yPosition?.toString()
                            this.width = tab.width
                                ?.toInt()
                                .toString()
                            this.height = tab.height
                                ?.toInt()
                                .toString()
                        } else {
                            this.anchorString = tab.anchorString
                            this.anchorXOffset = tab.anchorXOffset?.toString()
                            this.anchorYOffset = tab.anchorYOffset?.toString()
                            this.anchorUnits = tab.anchorUnits
                            this.anchorIgnoreIfNotPresent =
                                tab.anchorIgnoreIfNotPresent?.toString()
                            this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                        }
                        this.tabType = tab.type.getTabTypeName()
                        this.required = if (tab.optional == true) "false" else "true"
                        this.templateLocked = tab.locked?.toString()
                        this.value = tab.value
                        this.listItems =
                            tab.listItems
                                ?.map {
                                    ListItem().apply {
                                        this.text = it.text
                                        this.value = it.value
                                        this.selected = (
                                            tab.value?.equals(it.text, ignoreCase = true)
                                                ?: false
                                        ).toString()
                                    }
                                }
                    }
                }
        tabs.radioGroupTabs =
            recipient.tabs
                ?.filter { it.type == DSTabType.RADIO }
                ?.groupBy { it.groupName }
                ?.map { (groupName, tabsForGroup) ->
                    groupName?.let {
                        val tab = tabsForGroup.firstOrNull()
                        tab?.let {
                            RadioGroup().apply group@{
                                this.groupName = groupName
                                this.recipientId = tab.recipientId.toString()
                                this.documentId = tab.documentId.toString()
                                this.templateLocked = tab.locked?.toString()
                                this.tooltip = tab.tooltip
                                this.conditionalParentLabel = tab.conditionalParentLabel
                                this.conditionalParentValue = tab.conditionalParentValue
                                this.radios =
                                    tabsForGroup
                                        .map { item ->
                                            Radio().apply {
                                                this.tabId = item.tabId
                                                this@group.recipientId = item.recipientId.toString()
                                                this@group.documentId = item.documentId.toString()
                                                this.pageNumber = item.pageNumber.toString()
                                                this@group.tabType = item.type.getTabTypeName()
                                                this.locked = item.locked?.toString()
                                                this.required = if (item.optional == true) "false" else "true"
                                                this.selected =
                                                    (item.value?.toBoolean() ?: false).toString()
                                                this@group.templateLocked = item.locked?.toString()
                                                this.value = item.name
                                                if (isAnchorStringEnabled.not()) {
                                                    this.xPosition = item.xPosition?.toString()
                                                    this.yPosition = item.yPosition?.toString()
                                                } else {
                                                    this.anchorString = item.anchorString
                                                    this.anchorXOffset =
                                                        item.anchorXOffset?.toString()
                                                    this.anchorYOffset =
                                                        item.anchorYOffset?.toString()
                                                    this.anchorUnits = item.anchorUnits
                                                    this.anchorIgnoreIfNotPresent =
                                                        item.anchorIgnoreIfNotPresent?.toString()
                                                    this.anchorCaseSensitive =
                                                        item.anchorCaseSensitive?.toString()
                                                }
                                            }
                                        }
                            }
                        }
                    }
                }
        if (!isSenderView) {
            tabs.tabGroups =
                recipient.tabs
                    ?.filter { it.type == DSTabType.TAB_GROUP }
                    ?.map { tab ->
                        TabGroup().apply {
                            this.tabId = tab.tabId
                            this.recipientId = tab.recipientId.toString()
                            this.documentId = tab.documentId.toString()
                            this.pageNumber = tab.pageNumber.toString()
                            this.tabScope = "document"
                            this.tooltip = tab.tooltip
                            this.conditionalParentLabel = tab.conditionalParentLabel
                            this.conditionalParentValue = tab.conditionalParentValue
                            this.validationMessage = tab.validationMessage
                            tab.tabGroupLabel?.let {
                                if (tab.locked != true) this.tabGroupLabels = arrayListOf(it)
                            }
                            this.groupLabel = tab.groupLabel
                            this.groupRule = tab.groupRule
                            this.minimumRequired = tab.minimumRequired?.toString()
                            this.maximumAllowed = tab.maximumAllowed?.toString()
                            if (isAnchorStringEnabled.not()) {
                                this.xPosition = tab.xPosition?.toString()
                                this.yPosition = tab.yPosition?.toString()
                                this.width = tab.width
                                    ?.toInt()
                                    .toString()
                                this.height = tab.height
                                    ?.toInt()
                                    .toString()
                            } else {
                                this.anchorString = tab.anchorString
                                this.anchorXOffset = tab.anchorXOffset?.toString()
                                this.anchorYOffset = tab.anchorYOffset?.toString()
                                this.anchorUnits = tab.anchorUnits
                                this.anchorIgnoreIfNotPresent =
                                    tab.anchorIgnoreIfNotPresent?.toString()
                                this.anchorCaseSensitive = tab.anchorCaseSensitive?.toString()
                            }
                            this.tabType = tab.type.getTabTypeName()
                            this.templateLocked = tab.locked?.toString()
                        }
                    }
        }
        return tabs
    }

    internal fun getMimeType(url: String): String? {
        var type: String? = null
        val extension: String? = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }

    internal fun getOfflineAttributes(offlineAttributes: DSOfflineAttributes?): OfflineAttributes =
        OfflineAttributes().apply {
            offlineAttributes?.let {
                this.gpsLatitude = it.gpsLatitude?.toString()
                this.gpsLongitude = it.gpsLongitude?.toString()
                this.deviceModel = it.deviceModel
                this.deviceName = it.deviceName
                this.accountEsignId = it.accountESignId
                this.offlineSigningHash = it.offlineSigningHash
            }
        }

    internal fun getReadTimeOut(envelope: DSEnvelope): Int {
        val totalDocSizeInKb = getTotalDocumentsSizeInKb(envelope)
        var timeOut = 30
        when {
            totalDocSizeInKb > 0 && totalDocSizeInKb <= 500 -> timeOut = 30
            totalDocSizeInKb > 500 && totalDocSizeInKb <= 1000 -> timeOut =
                45

            // 30 seconds for every started MB, plus 15 seconds
            totalDocSizeInKb > 1000 -> timeOut =
                ceil(totalDocSizeInKb / 1024.0).toInt() * 30 + 15

            else -> timeOut = 15
        }

        timeOut = if (timeOut > 750L) {
            750
        } else {
            timeOut.toInt()
        }

        DSMLog.d(TAG, "DocSize in MB : ${totalDocSizeInKb / 1024.0} readTimeout is $timeOut")
        return timeOut
    }

    fun hasSupplementalDoc(documents: List<DSDocument>?): Boolean {
        documents?.let {
            for (doc in it) {
                if (doc.display != null && doc.display != Display.INLINE) {
                    return true
                }
            }
        }
        return false
    }

    fun isEligibleForOnlineSigning(
        user: DSUser,
        envelope: DomainEnvelope,
        isFromOfflineSigningList: Boolean = false
    ): Pair<Boolean, DSSigningException?> {
        if (envelope.is21CFRPart11?.toBoolean() == true) {
            return Pair(false, DSSigningException("Cannot Sign CFR Part 11 Envelope"))
        } else if (envelope.signerCanSignOnMobile == false) {
            return Pair(false, DSSigningException("Mobile Signing is Disabled"))
        } else if (envelope.status != EnvelopeStatus.SENT && envelope.status != EnvelopeStatus.DELIVERED) {
            return Pair(false, DSSigningException("Cannot Sign envelope with status ${envelope.status}"))
        } else if (!isFromOfflineSigningList && getEligibleRecipientsForOnlineSigning(user, envelope.recipients, null).isEmpty()) {
            return Pair(false, DSSigningException("Cannot Sign with the recipients"))
        } else {
            return Pair(true, null)
        }
    }

    /**
     * The recipients whose consumer disclosures are cached for offline signing: the logged-in
     * user's signers eligible for offline signing, then the envelope's carbon copies.
     */
    internal fun getEligibleSignerAndCarbonCopies(envelope: DomainEnvelope): List<DSEnvelopeRecipient> =
        EnvelopeDto().areRecipientsEligibleForOfflineSigning(envelope, AuthUtils.getAuthUser().user).first +
            (envelope.recipients ?: emptyList()).filter { it.type == DSRecipientType.CARBON_COPY }

    internal fun isFreeForm(envelope: DomainEnvelope): Boolean {
        envelope.recipients?.forEach {
            if (it.type == DSRecipientType.SIGNER || it.type == DSRecipientType.IN_PERSON_SIGNER) {
                if (it.tabs.isNullOrEmpty()) return true
            }
        }
        return false
    }

    fun isSignerAlsoSender(
        user: DSUser,
        envelope: DSEnvelope,
        recipientId: String?
    ): Boolean {
        return if (envelope.senderUserId != null) {
            envelope.senderUserId.equals(user.userId, ignoreCase = true)
        } else if (envelope.senderEmail != null) {
            envelope.senderEmail.equals(user.email, ignoreCase = true)
        } else {
            user.userId.equals(recipientId, ignoreCase = true)
        }
    }

    fun updateEnvelope(
        activity: FragmentActivity?,
        envelopeId: String?,
        tag: String,
    ) {
        envelopeId?.let {
            val envelopeSingle = EnvelopeRepository().getCachedEnvelopeSingle(envelopeId)
            if (envelopeSingle == null) {
                val exception = DSEnvelopeException(
                    "15",
                    "No cached envelope found",
                )
                logError("Failed to retrieve envelope.", exception.message, DSMLog, tag)
                cacheFinishSigningCeremony(envelopeId, "${exception.errorCode} : ${exception.message}")
                DSMDomain.getInstance().offlineSigningListener?.let { listener ->
                    listener.onError(
                        DSSigningException(exception.message)
                    )
                }

                DSMDomain.getInstance().offlineSigningWithPhotoListener?.let { listener ->
                    listener.onError(
                        DSSigningException(exception.message)
                    )
                }

                activity?.finish()
            } else {
                envelopeSingle
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { envelope ->
                            updateEnvelopeToSync(activity, envelope!!, tag)
                        },
                        {
                            val exception = DSEnvelopeException(
                                "15",
                                "No cached envelope found",
                            )
                            logError("Failed to retrieve envelope.", exception.message, DSMLog, tag)
                            cacheFinishSigningCeremony(envelopeId, "${exception.errorCode} : ${exception.message}")
                            DSMDomain.getInstance().offlineSigningListener?.let { listener ->
                                listener.onError(
                                    DSSigningException(exception.message)
                                )
                            }

                            DSMDomain.getInstance().offlineSigningWithPhotoListener?.let { listener ->
                                listener.onError(
                                    DSSigningException(exception.message)
                                )
                            }

                            activity?.finish()
                        },
                    )
            }
        }
    }

    @SuppressLint("CheckResult")
    fun updateEnvelopeToSync(
        activity: FragmentActivity?,
        envelope: DSEnvelope,
        tag: String,
    ) {
        envelope.apply {
            status = EnvelopeStatus.SENT
            transactionId = UUID.randomUUID().toString()
            syncStatus = SyncStatus.PENDING
        }

        EnvelopeRepository().updateDSEnvelopeSingle(envelope).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { updatedEnvelopeId ->
                cacheFinishSigningCeremony(updatedEnvelopeId!!, null)
                DSMDomain.getInstance().offlineSigningListener?.let { listener ->
                    listener.onSuccess(updatedEnvelopeId)
                }

                DSMDomain.getInstance().offlineSigningWithPhotoListener?.let { listener ->
                    listener.onSuccess(updatedEnvelopeId)
                }

                activity?.finish()
            },
            {
                val exception = DSEnvelopeException(
                    "21",
                    "Failed to update envelope",
                )
                logError("Failed to update envelope.", exception.message, DSMLog, tag)
                cacheFinishSigningCeremony(envelope.envelopeId, "${exception.errorCode} : ${exception.message}")
                DSMDomain.getInstance().offlineSigningListener?.let { listener ->
                    listener.onError(
                        DSSigningException(exception.message)
                    )
                }

                DSMDomain.getInstance().offlineSigningWithPhotoListener?.let { listener ->
                    listener.onError(
                        DSSigningException(exception.message)
                    )
                }

                activity?.finish()
            },
        )
    }
}
