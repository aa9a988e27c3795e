/*
 * Packs up to four arguments into one object that RxJava calls back on subscription, so a
 * Completable or a Single can be built for several EnvelopeRepository static operations. The
 * chosen constructor sets kind and fills the slots. subscribe(SingleEmitter) then casts the slots
 * to the types its kind expects and calls createEnvelopeFromTemplate, cacheEnvelopeFromTemplate or
 * syncEnvelope, while subscribe(CompletableEmitter) always calls setRecipientSignature. A slot
 * filled with the wrong type fails as a ClassCastException only when the object is subscribed.
 */
package com.dalvoza.androidsdk.domain.db.repository

import android.graphics.Bitmap
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeCreateService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeSyncService
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSUser
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.net.URI

internal class EnvelopeRepositoryAction : CompletableOnSubscribe, SingleOnSubscribe<Any?> {

    /**
     * These slots are untyped; which type each one holds depends on kind, and subscribe reads them
     * with unchecked casts.
     */
    private var firstArg: Any? = null
    private var secondArg: Any? = null
    private var thirdArg: Any? = null
    private var fourthArg: Any? = null

    // Selects the repository callback run by subscribe(SingleEmitter); 3 marks the signature action
    private var kind: Int = -1

    /**
     * Kind 2 reaches the else branch of subscribe(SingleEmitter), which syncs the envelope with
     * these four values in the same order.
     */
    constructor(envelopeSyncService: EnvelopeSyncService, dsUser: DSUser, dsEnvelope: DSEnvelope, envelopeRepository: EnvelopeRepository) {
        this.kind = 2
        firstArg = envelopeSyncService
        secondArg = dsUser
        thirdArg = dsEnvelope
        fourthArg = envelopeRepository
    }

    /**
     * For kind 0 the caller passes a user ref, an EnvelopeCreateService, a String and a
     * DSEnvelope. For kind 1 it passes a DSTemplateDefinition, a DSEnvelopeDefaults, a URI and a
     * DSDocumentInsertAtPosition.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        kind: Int
    ) {
        this.kind = kind
        firstArg = first
        secondArg = second
        // third and fourth values use the swapped slots that subscribe(SingleEmitter) reads
        fourthArg = third
        thirdArg = fourth
    }

    /**
     * Used on the Completable path, where subscribe(CompletableEmitter) reads these four slots in
     * the same order.
     */
    constructor(
        docId: String,
        envelopeId: String,
        bitmap: Bitmap?,
        repository: EnvelopeRepository
    ) {
        this.kind = 3
        firstArg = docId
        secondArg = envelopeId
        thirdArg = bitmap
        fourthArg = repository
    }

    /**
     * Ignores kind, so every instance subscribed as a Completable runs the signature action.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        EnvelopeRepository.setRecipientSignature(
            firstArg as String,
            secondArg as String,
            thirdArg as Bitmap,
            fourthArg as EnvelopeRepository,
            emitter
        )
    }

    /**
     * Kinds 0 and 1 choose their own branches; any other value, including 2, 3 and the initial -1,
     * runs syncEnvelope.
     */
    override fun subscribe(emitter: SingleEmitter<Any?>) {
        when (kind) {
            0 -> {
                // The ObjectRef box itself is passed on, not the value it holds.
                val userRef = firstArg as kotlin.jvm.internal.Ref.ObjectRef<*>
                EnvelopeRepository.createEnvelopeFromTemplate(
                    userRef,
                    secondArg as EnvelopeCreateService,
                    fourthArg as String,
                    thirdArg as DSEnvelope,
                    emitter
                )
            }
            1 -> {
                EnvelopeRepository.cacheEnvelopeFromTemplate(
                    firstArg as DSTemplateDefinition,
                    secondArg as DSEnvelopeDefaults,
                    fourthArg as URI,
                    thirdArg as DSDocumentInsertAtPosition,
                    emitter
                )
            }
            else -> {
                EnvelopeRepository.syncEnvelope(
                    firstArg as EnvelopeSyncService,
                    secondArg as DSUser,
                    thirdArg as DSEnvelope,
                    fourthArg as EnvelopeRepository,
                    emitter
                )
            }
        }
    }
}
