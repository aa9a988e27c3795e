package com.dalvoza.androidsdk.domain.util

import android.graphics.Bitmap
import android.location.Location
import android.os.Build

import com.dalvoza.androidsdk.core.telemetry.models.SignerType
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSOfflineAttributes
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus
import com.dalvoza.esign.model.RecipientSignatureProvider

import java.util.ArrayList
import java.util.EnumMap
import java.util.UUID

@Generated
internal object RecipientUtils {

    private const val TAG = "RecipientUtils"

    fun getSignerType(recipient: DSRecipient?): SignerType {
        return recipient?.type?.let { getSignerType(it) } ?: SignerType.NONE
    }

    fun getSignerType(type: DSRecipientType): SignerType {
        return when (type) {
            DSRecipientType.IN_PERSON_SIGNER -> SignerType.IN_PERSON_SIGNER
            DSRecipientType.SIGNER -> SignerType.REMOTE_SIGNER
            DSRecipientType.CARBON_COPY -> SignerType.CARBON_COPY
            else -> SignerType.NONE
        }
    }

    fun areRequiredAndReadOnlyEmptyTextTabsAvailable(recipient: DSRecipient): Boolean {
        recipient.tabs?.let { tabs ->
            for (tab in tabs) {
                if (isTabRequiredAndReadOnlyEmptyTextTab(tab)) {
                    return true
                }
            }
        }
        return false
    }

    fun getSignatureProvider(list: List<String?>?): String? {
        var signatureProvider: String? = null
        list?.takeIf { it.isNotEmpty() }
            ?.run {
                signatureProvider = first()
            }
        return signatureProvider
    }

    fun getSignatureProviderList(signatureProvider: String?): List<String> {
        val signProviderList = mutableListOf<String>()
        signatureProvider?.let {
            signProviderList.add(it)
        }
        return signProviderList
    }

    internal fun getSignatureProviders(list: List<RecipientSignatureProvider>?): List<String> {
        val signatureProviderS = mutableListOf<String>()
        list?.forEach {
            it.signatureProviderName?.let { signatureProviderName ->
                signatureProviderS.add(signatureProviderName)
            }
        }
        return signatureProviderS
    }

    fun getSortedRecipientsForUser(
        user: DSUser,
        list: List<DSRecipient>?,
        currentRecipientId: String?,
        includeNullStatus: Boolean = false,
        ignoreSigningBlocked: Boolean = true,
    ): EnumMap<RecipientSection, ArrayList<DSRecipient>> {
        val sortedRecipients =
            EnumMap<RecipientSection, ArrayList<DSRecipient>>(RecipientSection::class.java)
        val completedRecipients = ArrayList<DSRecipient>()
        val currentRecipients = ArrayList<DSRecipient>()
        val waitingRecipients = ArrayList<DSRecipient>()

        list?.let { recipients ->
            val sortedList = recipients.sortedBy { recipientPair ->
                recipientPair.routingOrder
            }
            val sortedListTemp = recipients.filter { recipient ->
                recipient.recipientId == currentRecipientId
            }
            val recipient = sortedListTemp.lastOrNull()
            var employeeRoutingOrder: Int? = recipient?.routingOrder
            var currentRoutingOrder = EnvelopeUtils.getCurrentRoutingOrder(sortedList)
            val sortedListSize = sortedList.size
            for (i in 0 until sortedListSize) {
                val signer = sortedList[i]
                val nextSigner = if ((i + 1) < sortedList.size) sortedList[i + 1] else null
                if (signer.type != DSRecipientType.IN_PERSON_SIGNER && signer.type != DSRecipientType.SIGNER) {
                    waitingRecipients.add(signer)
                    // A non-signing recipient moves the current routing order on to the next one
                    if (nextSigner?.routingOrder != null
                        && signer.routingOrder != null
                    ) {
                        if (nextSigner.routingOrder!! > signer.routingOrder!!) {
                            if (currentRecipients.size == 0) {
                                currentRoutingOrder = nextSigner.routingOrder!!
                            }
                        }
                    }
                } else if (signer.status == RecipientStatus.COMPLETED || signer.status == RecipientStatus.SIGNED || signer.status == RecipientStatus.DECLINED) {
                    completedRecipients.add(signer)
                } else if (signer.status == null || signer.status == RecipientStatus.SENT || signer.status == RecipientStatus.DELIVERED || signer.status == RecipientStatus.CREATED) {
                    if (signer.routingOrder != null && signer.routingOrder == currentRoutingOrder &&
                        isUserActiveSigner(
                            signer,
                            user,
                            includeNullStatus,
                            ignoreSigningBlocked
                        ) && (ignoreSigningBlocked || !isSigningBlocked(signer).first)
                    ) {
                        if (employeeRoutingOrder != null) {
                            if (employeeRoutingOrder == signer.routingOrder) {
                                currentRecipients.add(signer)
                            } else {
                                waitingRecipients.add(signer)
                            }
                        } else {
                            currentRecipients.add(signer)
                        }
                    } else {
                        waitingRecipients.add(signer)
                    }
                }
            }
        }

        sortedRecipients[RecipientSection.COMPLETED] = completedRecipients
        sortedRecipients[RecipientSection.CURRENT] = currentRecipients
        sortedRecipients[RecipientSection.WAITING] = waitingRecipients

        return sortedRecipients
    }

    /**
     * not supported tags that can be added for recipient
     */
    internal fun hasUnsupportedTags(recipient: DSRecipient): Pair<Boolean, String?> {
        recipient.tabs?.forEach {
            if (it.stampType != null && it.stampType == DSStampType.STAMP) {
                return Pair(true, "Envelope recipient cannot have DSStampType.STAMP")
            }

            if (it.paymentsAvailable == true) {
                return Pair(true, "Envelope recipient cannot have payments available")
            }
        }
        return Pair(false, null)
    }

    /**
     * whether the recipient's first signature provider is other than the image-only pen
     */
    internal fun isSBSSigner(recipient: DSRecipient): Boolean {
        if (recipient.recipientSignatureProviders?.isNotEmpty() == true &&
            !"universalSignaturepen_imageonly".equals(
                recipient.recipientSignatureProviders!![0],
                true
            )
        ) {
            return true
        }
        return false
    }

    fun isSigningBlocked(recipient: DSRecipient): Pair<Boolean, String?> {
        if (recipient.type == DSRecipientType.AGENT
            || recipient.type == DSRecipientType.EDITOR
            || recipient.type == DSRecipientType.INTERMEDIARY
            || recipient.type == DSRecipientType.CERTIFIED_DELIVERY
            || recipient.type == DSRecipientType.SEAL
            || recipient.type == DSRecipientType.CARBON_COPY
        ) {
            return Pair(true, "Envelope recipient type is not valid:" + recipient.type)
        }
        if (recipient.signingGroupId != null) {
            return Pair(true, "Envelope recipient cannot have signingGroupId:" + recipient.signingGroupId)
        }
        if (recipient.signingGroupName != null) {
            return Pair(
                true,
                "Envelope recipient cannot have signingGroupName:" + recipient.signingGroupName
            )
        }
        if (isSBSSigner(recipient)) {
            return Pair(true, "Envelope recipient cannot be SBS Signer")
        }
        if (recipient.ipsType == IpsType.NOTARY) {
            return Pair(true, "Envelope recipient ips type cannot be notary")
        }
        val unsupportedTagsCheck = hasUnsupportedTags(recipient)
        if (unsupportedTagsCheck.first) {
            return unsupportedTagsCheck
        }
        return Pair(false, null)
    }

    fun isTabRequiredAndReadOnlyEmptyTextTab(tab: DSTab): Boolean {
        if (tab.type === DSTabType.TEXT
            && tab.locked == true
            && tab.optional != true
            && (tab.value == null || tab.value!!.isEmpty())
        ) {
            return true
        }
        return false
    }

    fun isUser(user: DSUser, recipient: DSRecipient): Boolean {
        return recipient.userId?.equals(user.userId, true) ?: false
    }

    fun isUserActiveSigner(
        recipient: DSRecipient,
        user: DSUser,
        includeNullStatus: Boolean = false,
        ignoreSigningBlocked: Boolean = true,
    ): Boolean {
        if (((recipient.status == RecipientStatus.SENT || recipient.status == RecipientStatus.DELIVERED || recipient.status == RecipientStatus.CREATED) || (includeNullStatus && recipient.status == null))
        ) {
            when (recipient.type) {
                DSRecipientType.SIGNER -> return recipient.email.equals(user.email, true)

                DSRecipientType.IN_PERSON_SIGNER -> return recipient.hostEmail.equals(
                    user.email,
                    true
                )

                else -> return false
            }
        }
        return false
    }

    fun isUserCompletedRecipient(envelope: DSEnvelope): Boolean {
        try {
            val user = AuthUtils.getAuthUser().user
            val recipients = envelope.recipients
            recipients?.let {
                for (recipient in recipients) {
                    recipient.userId?.let { userId ->
                        if ((userId == user.userId)) {
                            if (recipient.status == RecipientStatus.SIGNED
                                || recipient.status == RecipientStatus.COMPLETED
                                || recipient.status == RecipientStatus.DECLINED
                            ) {
                                return true
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    fun isUserHost(user: DSUser, recipient: DSRecipient): Boolean {
        return recipient.type == DSRecipientType.IN_PERSON_SIGNER &&
            recipient.hostName?.equals(user.name, true) == true &&
            recipient.hostEmail?.equals(user.email, true) == true
    }

    fun updateSignerForOfflineSigning(
        signer: DSEnvelopeRecipient,
        status: RecipientStatus,
        location: Location?,
        bitmap: Bitmap?
    ): DSEnvelopeRecipient {
        signer.status = status
        signer.clientUserId = UUID.randomUUID().toString()
        signer.deliveryMethod = "offline"
        signer.signedDate = DSMDateUtils.getTodaysDate()
        signer.signedOffline = true
        signer.offlineAttributes = DSOfflineAttributes(
            location?.latitude ?: 0.0,
            location?.longitude ?: 0.0,
            Build.MODEL,
            DSMUtils.getDeviceName(),
            signer.offlineAttributes?.accountESignId,
            signer.offlineAttributes?.offlineSigningHash
        )
        signer.signWithPhotoImage = bitmap
        return signer
    }
}
