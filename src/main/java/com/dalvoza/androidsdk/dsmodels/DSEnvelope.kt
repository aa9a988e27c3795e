/*
 * Models a signing envelope: its recipients, documents, tabs and custom fields, plus sync and
 * download state, and checks it against the creation rules. Callers build one through Builder,
 * restore one with fromJSON, or duplicate one with copyEnvelope; each path runs the constructor
 * defaults or fills them in afterwards. validate() runs the name, document, recipient, tab and
 * custom-field checks in that order and stops at the first failure. Failures are reported as
 * DSEnvelopeException with code "19", except an empty anchor string, which raises
 * DSMEnvelopeException.
 */
package com.dalvoza.androidsdk.dsmodels

import android.text.TextUtils
import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.util.SyncStatus
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.Date
import java.util.HashSet
import java.util.UUID

class DSEnvelope {

    /**
     * When true, validation accepts an envelope with no documents and skips the rejection of
     * supplemental documents.
     */
    var online: Boolean = false

    var syncStatus: SyncStatus? = null
    var syncRetryCount: Int = 0

    var senderName: String? = null
    var senderEmail: String? = null
    var senderUserId: String? = null
    var transactionId: String? = null
    var sentDateTime: Date? = null

    /**
     * Set by every constructor to a random UUID string; the internal constructor then overwrites
     * it, and fromJSON generates a new one if the parsed value is null or empty.
     */
    var envelopeId: String

    var envelopeName: String? = null

    var emailBlurb: String? = null

    var emailSubject: String? = null

    var recipients: List<DSEnvelopeRecipient>? = null

    var documents: List<DSDocument>? = null

    var customFields: DSCustomFields? = null

    /**
     * Starts as CREATED from the constructors; fromJSON takes whatever the JSON holds.
     */
    var status: EnvelopeStatus

    var createdDateTime: Date? = null

    var downloadStatus: DownloadStatus? = null
    var combinedDocumentId: String? = null
    var documentsUri: String? = null
    var documentsCombinedUri: String? = null
    var combinedDocumentUri: String? = null
    var combinedDocumentPages: List<DSPage>? = null
    var envelopeIdStamping: Boolean? = null
    var hasServerAssignedId: Boolean? = null

    var brandId: String? = null

    /**
     * Convert the Envelope object to JSON
     * @return Json string representing the object
     */
    internal fun toJSON(): String {
        // Serializes every field through the shared Gson instance from DSMUtils; fromJSON reads
        // this form back with its own Gson instance.
        return DSMUtils.getGson().toJson(this)
    }

    @Throws(DSMEnvelopeException::class, DSEnvelopeException::class)
    fun validate() {
        // The first failing check throws, so later checks never run; an envelope with no name and
        // no recipients reports only the name error.
        validateEnvelopeName()
        validateDocuments()
        validateRecipients()
        validateTabs()
        validateCustomFields()
    }

    /**
     * Passes when customFields is null, because every check below goes through a safe call that
     * yields null or iterates nothing.
     */
    @Throws(DSEnvelopeException::class)
    internal fun validateCustomFields() {
        // allow empty custom fields list
        if (customFields?.textCustomFields?.isEmpty() == true &&
            customFields?.listCustomFields?.isEmpty() == true
        ) {
            // Reached only when both lists exist and are empty; a null list makes its isEmpty
            // check null, so control falls through to the checks below, which treat that list as
            // having no entries.
            return
        }

        val invalidTextCustomField = customFields?.textCustomFields?.any {
            it.name.isNullOrEmpty()
        }
        // A list field is invalid when its name is null or empty, or when it has a non-empty value
        // missing from listItems; value "B" with items ["A","C"] fails, while an empty value
        // passes whatever the items are.
        val invalidListCustomField = customFields?.listCustomFields?.any {
            it.name.isNullOrEmpty() || (!it.value.isNullOrEmpty() && it.listItems?.contains(it.value) != true)
        }
        // Text fields are reported before list fields, so an envelope with both kinds of error
        // gets only the text message.
        if (invalidTextCustomField == true) {
            throw DSEnvelopeException(
                "19",
                "Invalid Text CustomField."
            )
        }
        if (invalidListCustomField == true) {
            throw DSEnvelopeException(
                "19",
                "Invalid List CustomField"
            )
        }

        // Length limits apply to text fields only: a 49-character name and a 100-character value
        // pass, while 50 and 101 throw.
        customFields?.textCustomFields?.forEach {
            if (it.name.length > 49) {
                throw DSEnvelopeException(
                    "19",
                    "CustomField's name must not exceed 49 characters in length."
                )
            }
            if (it.value.length > 100) {
                throw DSEnvelopeException(
                    "19",
                    " CustomField's value must not exceed 100 characters in length."
                )
            }
        }
    }

    /**
     * An empty or null document list passes only for online envelopes; otherwise documents must
     * have distinct ids, all be valid PDFs, and, when offline, include no supplemental document.
     */
    internal fun validateDocuments() {
        if (documents.isNullOrEmpty()) {
            // online envelopes may be created without documents
            if (!online) {
                throw DSEnvelopeException(
                    "19",
                    "At least one document is required to create an envelope."
                )
            }
        } else {
            val uniqueDocIdSet = HashSet<String?>()
            // HashSet.add returns false for an id already seen, so ids ["1","2","1"] keep two
            // documents against a list of three and throw; two null ids also count as duplicates.
            val uniqueDocs: List<DSDocument> = documents!!.filter { uniqueDocIdSet.add(it.documentId) }
            if (uniqueDocs.size != documents!!.size) {
                throw DSEnvelopeException(
                    "19",
                    "Duplicate document Ids are not allowed."
                )
            }
            val invalidDocs: MutableList<Boolean> = mutableListOf()

            // Every document gets its zero-based list position as order and is checked with
            // isValidPDF before any failure is raised, so all orders are set even when a PDF is
            // rejected.
            documents?.forEachIndexed { idx, doc ->
                doc.order = idx
                invalidDocs.add(doc.isValidPDF())
            }

            if (invalidDocs.any { !it })
                throw DSEnvelopeException(
                    "19",
                    "File is not a valid, parseable, password-free PDF"
                )
            if (!online && EnvelopeUtils.hasSupplementalDoc(documents)) {
                throw DSEnvelopeException(
                    "19",
                    "Supplemental documents are not supported"
                )
            }
        }
    }

    @Throws(DSEnvelopeException::class)
    internal fun validateEnvelopeName() {
        // Null and empty names both fail here; the non-null assertion below relies on this check.
        if (envelopeName.isNullOrEmpty()) {
            throw DSEnvelopeException(
                "19",
                "A valid envelopeName is required and it cannot be null or blank."
            )
        }
        // The limit is inclusive: a name of exactly 950 characters passes and 951 throws.
        if (envelopeName!!.length > 950) {
            throw DSEnvelopeException(
                "19",
                "Envelope name must be less than 950 characters in length."
            )
        }
    }

    @Throws(DSEnvelopeException::class)
    fun validateRecipients() {
        // A null list skips the id and type checks and is rejected by the emptiness check below.
        if (recipients != null) {
            val uniqueRecipientIds = HashSet<String>()
            val uniqueRecipients: List<DSEnvelopeRecipient> = recipients!!
                    .filter { uniqueRecipientIds.add(it.recipientId) }

            // Same HashSet.add technique as for documents: a repeated recipientId shrinks the
            // filtered list and triggers the error.
            if (uniqueRecipients.size != recipients!!.size) {
                throw DSEnvelopeException(
                    "19",
                    "Duplicate recipient Ids are not allowed."
                )
            }

            // Only signers, in-person signers and carbon copies are accepted; any other type names
            // itself in the message.
            for (recipient in recipients!!) {
                if (!listOf(
                        DSRecipientType.SIGNER,
                        DSRecipientType.IN_PERSON_SIGNER,
                        DSRecipientType.CARBON_COPY
                    ).contains(recipient.type)
                ) {
                    throw DSEnvelopeException(
                        "19",
                        "${recipient.type} is unsupported"
                    )
                }
            }
        }

        if (recipients.isNullOrEmpty()) {
            throw DSEnvelopeException(
                "19",
                "At least one recipient is required to create an envelope."
            )
        }

        // Recipients are grouped by routingOrder, and duplicates are checked only within each
        // group, so the same person may appear in different routing orders.
        recipients?.groupBy { it.routingOrder }?.values?.forEach { validateRecipientsInRoutingOrder(it) }
    }

    @Throws(DSEnvelopeException::class)
    private fun validateRecipientsInRoutingOrder(recipientsInRoutingOrder: List<DSEnvelopeRecipient>) {
        // distinct recipient AND host in same routing order is allowed
        val inPersonSignersInRoutingOrder = recipientsInRoutingOrder.filter {
            it.type == DSRecipientType.IN_PERSON_SIGNER
        }
        // The when compares the list by equality with an empty list, so the first branch is taken
        // when the group has no in-person signers.
        val nonHostRecipientsInRoutingOrder =
            when (inPersonSignersInRoutingOrder) {
                emptyList<DSEnvelopeRecipient>() -> {
                    recipientsInRoutingOrder.toList()
                }
                else -> {
                    recipientsInRoutingOrder.filter {
                        it !in inPersonSignersInRoutingOrder
                    }
                }
            }

        // remove duplicates by collecting the pairs (signerName, email)
        val uniqueNonHostRecipientsInRoutingOrder = HashSet<Pair<String?, String?>>()
        val uniqueNonHostRecipients: MutableList<DSEnvelopeRecipient> = mutableListOf()
        // Non-host recipients count as the same person when signerName and email both match; two
        // signers named "A" with email "a@x" in one routing order leave one unique entry and fail.
        for (r in nonHostRecipientsInRoutingOrder) {
            val signerEmailAndName = Pair(r.signerName, r.email)
            if (uniqueNonHostRecipientsInRoutingOrder.add(signerEmailAndName)) {
                uniqueNonHostRecipients.add(r)
            }
        }
        // In-person signers are keyed by signerName and hostEmail in a separate set, so an
        // in-person signer never clashes with a non-host recipient of the same name and email.
        val uniqueInPersonSignersInRoutingOrder = HashSet<Pair<String?, String?>>()
        val uniqueInPersonSigners: MutableList<DSEnvelopeRecipient> = mutableListOf()
        for (r in inPersonSignersInRoutingOrder) {
            val signerEmailAndName = Pair(r.signerName, r.hostEmail)
            if (uniqueInPersonSignersInRoutingOrder.add(signerEmailAndName)) {
                uniqueInPersonSigners.add(r)
            }
        }

        // now check if there's any duplicates exists
        if (uniqueNonHostRecipients.size != nonHostRecipientsInRoutingOrder.size ||
            uniqueInPersonSigners.size != inPersonSignersInRoutingOrder.size
        ) {
            // A size mismatch in either set means at least one pair repeated within this routing
            // order.
            throw DSEnvelopeException(
                "19",
                "Duplicate recipients are not allowed in same routing order."
            )
        }
    }

    @Throws(DSMEnvelopeException::class, DSEnvelopeException::class)
    internal fun validateTabs() {
        // Carbon copy recipients must carry no tabs; every other recipient must pass
        // validateRecipientTabs, which requires at least one tab.
        recipients?.forEach { recipient ->
            when (recipient.type) {
                DSRecipientType.CARBON_COPY -> {
                    if (!(recipient.tabs.isNullOrEmpty())) {
                        throw DSEnvelopeException(
                            "19",
                            "No Tabs are allowed for recipient of type Carbon Copy."
                        )
                    }
                }
                else -> {
                    // The envelope itself is passed so the tab check can look at its documents for
                    // supplemental ones.
                    validateRecipientTabs(this, recipient.tabs)
                }
            }
        }
    }

    @Throws(DSMEnvelopeException::class, DSEnvelopeException::class)
    private fun validateRecipientTabs(envelope: DSEnvelope, tabs: List<DSTab>?) {

        if (tabs.isNullOrEmpty()) {
            throw DSEnvelopeException(
                "19",
                "At least one Tab is needed for each non carbon copy recipient."
            )
        }

        // Keyed by the trimmed anchor text, so " Sign " and "Sign" count as the same anchor for
        // the duplicate check.
        val uniqueAnchorTab: MutableMap<String, DSTab> = mutableMapOf()

        tabs.forEach { tab ->
            tab.anchorString?.trim()?.let { anchor ->
                if (anchor.isEmpty())
                    // A blank anchor is reported as DSMEnvelopeException, not DSEnvelopeException,
                    // which fromJSON does not catch and log; tabs with a null anchor skip the
                    // anchor checks entirely.
                    throw DSMEnvelopeException(
                        "19",
                        "Anchor String cannot be empty"
                    )
                // Uniqueness is per recipient, since the map is rebuilt on each call; two
                // recipients may use the same anchor.
                if (uniqueAnchorTab.containsKey(anchor))
                    throw DSEnvelopeException(
                        "19",
                        "Duplicate Anchor Strings found"
                    )
                else
                    uniqueAnchorTab[anchor] = tab
            }
            // An unsupported tab type is tolerated only when it is a view, approve or decline tab
            // and the envelope has a supplemental document.
            if (!tab.type.isSupported()) {
                // have supplemental doc supported while view, approve or decline tabs are present
                if ((
                    tab.type == DSTabType.VIEW ||
                        tab.type == DSTabType.APPROVE ||
                        tab.type == DSTabType.DECLINE
                    ) &&
                    EnvelopeUtils.hasSupplementalDoc(envelope.documents)
                ) {
                    // Skips the rest of the checks for this tab only and moves on to the next one.
                    return@forEach
                }
                throw DSEnvelopeException(
                    "19",
                    "Unsupported tabs found on recipient."
                )
            }

            // An empty email tab value passes; a non-empty one must satisfy DSMUtils.isEmailValid.
            if (tab.type == DSTabType.EMAIL_ADDRESS) {
                if (!TextUtils.isEmpty(tab.value) && !DSMUtils.isEmailValid(tab.value)) {
                    throw DSEnvelopeException(
                        "19",
                        "Invalid email address. Sample format account@company.com<"
                    )
                }
            }
        }
    }

    /**
     * Collects envelope parts across chained calls, checking text lengths as each is set, and
     * build() repeats the structural checks before constructing and, unless disabled, validating
     * the envelope.
     */
    class Builder {
        private var customFields: DSCustomFields? = null
        /**
         * Must be set before build(), which copies it onto the envelope before validation runs.
         */
        var online: Boolean = false
        private var envelopeName: String? = null
        private var emailBlurb: String? = null
        private var emailSubject: String? = null
        /**
         * Lists accumulate: repeated recipient or document calls append and never replace earlier
         * entries.
         */
        private var recipients: MutableList<DSEnvelopeRecipient> = mutableListOf()
        private var documents: MutableList<DSDocument> = mutableListOf()
        private var envelopeIdStamping: Boolean? = null
        private var brandId: String? = null

        // when false, build() skips validate()
        var validate: Boolean = true

        fun recipient(recipient: DSEnvelopeRecipient): Builder {
            return recipients(listOf(recipient))
        }

        fun recipients(recipients: List<DSEnvelopeRecipient>): Builder {
            this.recipients.addAll(recipients)
            return this
        }

        fun document(document: DSDocument): Builder {
            return documents(listOf(document))
        }

        fun documents(documents: List<DSDocument>): Builder {
            this.documents.addAll(documents)
            return this
        }

        fun envelopeName(envelopeName: String): Builder {
            // The same inclusive 950-character limit as validateEnvelopeName, enforced early so an
            // oversized name fails at the call site.
            if (envelopeName.length > 950) {
                val exceptionErrors = "19"
                throw DSEnvelopeException(
                    exceptionErrors,
                    "Envelope name must be less than 950 characters in length."
                )
            }
            this.envelopeName = envelopeName
            return this
        }

        fun emailBlurb(emailBlurb: String): Builder {
            // Blurb and subject limits are checked only here; validate() does not re-check them.
            if (emailBlurb.length > 10000) {
                val exceptionErrors = "19"
                throw DSEnvelopeException(
                    exceptionErrors,
                    "Email blurb must be less than 10000 characters in length."
                )
            }
            this.emailBlurb = emailBlurb
            return this
        }

        fun emailSubject(emailSubject: String): Builder {
            if (emailSubject.length > 1000) {
                val exceptionErrors = "19"
                throw DSEnvelopeException(
                    exceptionErrors,
                    "Email subject must be less than 1000 characters in length."
                )
            }
            this.emailSubject = emailSubject
            return this
        }

        fun textCustomField(textCustomField: DSTextCustomField): Builder {
            return textCustomFields(listOf(textCustomField))
        }

        fun textCustomFields(textCustomFields: List<DSTextCustomField>): Builder {
            // Created on first use with two empty lists, so adding only text fields still leaves
            // listCustomFields empty, not null, which lets validateCustomFields take its early
            // return when nothing was added.
            if (customFields == null) {
                customFields = DSCustomFields(mutableListOf(), mutableListOf())
            }
            customFields?.textCustomFields?.addAll(textCustomFields)

            return this
        }

        fun listCustomField(listCustomField: DSListCustomField): Builder {
            return listCustomFields(listOf(listCustomField))
        }

        fun listCustomFields(listCustomFields: List<DSListCustomField>): Builder {
            if (customFields == null) {
                customFields = DSCustomFields(mutableListOf(), mutableListOf())
            }
            customFields?.listCustomFields?.addAll(listCustomFields)

            return this
        }

        fun envelopeIdStamping(envelopeIdStamping: Boolean): Builder {
            this.envelopeIdStamping = envelopeIdStamping
            return this
        }

        fun brandId(brandId: String): Builder {
            this.brandId = brandId
            return this
        }

        fun build(): DSEnvelope {
            // These checks run even when validate is false, so an empty recipient list or
            // duplicate ids always fail build().
            if (recipients.isEmpty()) {
                val exceptionErrors = "19"
                throw DSEnvelopeException(exceptionErrors, "At least one recipient is required to create an envelope.")
            }
            val uniqueRecipientIds = HashSet<String>()
            // Duplicate recipient ids are rejected here across the whole list, regardless of
            // routing order.
            recipients.forEach { recipient ->
                if (uniqueRecipientIds.contains(recipient.recipientId))
                    throw DSEnvelopeException(
                        "19",
                        "Duplicate recipients are not allowed in same routing order."
                    )
                uniqueRecipientIds.add(recipient.recipientId)
            }
            if (documents.isEmpty()) {
                if (!online) {
                    val exceptionErrors = "19"
                    throw DSEnvelopeException(exceptionErrors, "At least one document is required to create an envelope.")
                }
            }
            val uniqueDocuments = HashSet<String>()
            // Document ids must be distinct, and each document gets a one-based order, so the
            // first document has order 1; validateDocuments, if it runs, resets orders to
            // zero-based positions.
            documents.forEachIndexed { idx, doc ->
                if (uniqueDocuments.contains(doc.documentId))
                    throw DSEnvelopeException(
                        "19",
                        "Duplicate document Ids are not allowed."
                    )
                uniqueDocuments.add(doc.documentId)
                doc.order = idx + 1
            }
            val env = DSEnvelope(envelopeName, emailBlurb, emailSubject, recipients, documents, customFields)
            // online, brandId and envelopeIdStamping are set after construction but before
            // validate(), so validation sees the builder's online flag.
            env.apply {
                online = this@Builder.online
                brandId = this@Builder.brandId
                envelopeIdStamping = this@Builder.envelopeIdStamping
            }.also { if (this@Builder.validate) it.validate() }
            return env
        }
    }

    /**
     * Assigns the content fields and the defaults every new envelope starts with: a fresh random
     * id, CREATED status, today's date, DEFAULT download status and no server-assigned id.
     */
    private constructor(
        envelopeName: String?,
        emailBlurb: String?,
        emailSubject: String?,
        recipients: List<DSEnvelopeRecipient>?,
        documents: List<DSDocument>?,
        customFields: DSCustomFields?
    ) {
        this.envelopeName = envelopeName
        this.emailBlurb = emailBlurb
        this.emailSubject = emailSubject
        this.recipients = recipients
        this.documents = documents
        this.customFields = customFields
        this.envelopeId = UUID.randomUUID().toString()
        this.status = EnvelopeStatus.CREATED
        this.createdDateTime = DSMDateUtils.getTodaysDate()
        this.downloadStatus = DownloadStatus.DEFAULT
        this.hasServerAssignedId = false
    }

    /**
     * Runs the full default setup with empty content, then replaces the generated id with the
     * given one.
     */
    internal constructor(envelopeId: String) : this(null, null, null, null, null, null) {
        this.envelopeId = envelopeId
    }

    @Throws(DSEnvelopeException::class)
    internal fun copyAllDocumentFiles() {
        val newDocs = mutableListOf<DSDocument>()

        documents?.forEach {
            val uri = if (!it.uri.startsWith("file://")) "file://" + it.uri else it.uri
            newDocs.add(
                DSDocument.Builder()
                    .documentId(it.documentId)
                        .name(it.name)
                        .uri(uri)
                        .build(true)
            )
        }

        this.documents = newDocs
    }

    companion object {
        const val TAG = "DSEnvelope"
        const val ONE_KB = 1024.toDouble()

        @Throws(DSMEnvelopeException::class, DSEnvelopeException::class)
        fun fromJSON(json: String): DSEnvelope {
            try {
                // The class has no no-argument constructor, so Gson creates the object without
                // running one and constructor defaults are not applied; that is why envelopeId,
                // createdDateTime and downloadStatus are checked for null here.
                val envelopeFromJson = Gson().fromJson(json, DSEnvelope::class.java)
                with(envelopeFromJson) {
                    if (envelopeId.isNullOrEmpty()) {
                        envelopeId = UUID.randomUUID().toString()
                    }
                    if (createdDateTime == null) {
                        createdDateTime = DSMDateUtils.getTodaysDate()
                    }
                    if (downloadStatus == null) {
                        downloadStatus = DownloadStatus.DEFAULT
                    }
                    // Documents are rebuilt before validate(), so the PDF and order checks run on
                    // the rebuilt documents.
                    copyAllDocumentFiles()
                    validate()
                }
                return envelopeFromJson
            } catch (ex: JsonSyntaxException) {
                DSMLog.e(TAG, "Unable to parse incoming JSON into an Envelope object", ex)
                throw ex
            } catch (ex: DSEnvelopeException) {
                DSMLog.e(TAG, ex.localizedMessage, ex)
                throw ex
            }
        }

        /**
         * Copy envelope properties from an existing envelope; documents are copied
         * without their file uri.
         * @param envelope source envelope
         * @return DSEnvelope copied envelope
         */
        fun copyEnvelope(envelope: DSEnvelope): DSEnvelope {
            // Goes through the private constructor, so the copy gets a new id, CREATED status and
            // today's date, while its recipients and customFields refer to the same objects as the
            // source.
            val copiedEnvelope = DSEnvelope(
                envelope.envelopeName,
                envelope.emailBlurb,
                envelope.emailSubject,
                envelope.recipients,
                null /* documents */,
                envelope.customFields
            )
            // Apart from the constructor fields, only the server-id flag and sync status are
            // carried over; online, brandId and the other fields keep their defaults.
            copiedEnvelope.hasServerAssignedId = envelope.hasServerAssignedId
            copiedEnvelope.syncStatus = envelope.syncStatus

            // A null source document list leaves the copy's documents null; otherwise each
            // document is recreated with its id, name, pages, order and size but an empty uri.
            val dupDocs: MutableList<DSDocument>? = envelope.documents?.let {
                val newDocs = mutableListOf<DSDocument>()
                it.forEach { doc ->
                    val emptyUri = ""
                    val newDoc = DSDocument(doc.documentId, doc.name, emptyUri, doc.pages, doc.order, doc.size)
                    newDocs.add(newDoc) // document files are not copied
                }
                return@let newDocs
            }
            copiedEnvelope.documents = dupDocs

            return copiedEnvelope
        }
    }
}
