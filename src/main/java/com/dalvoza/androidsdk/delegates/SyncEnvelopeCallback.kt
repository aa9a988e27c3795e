/*
 * Dispatches envelope sync callbacks by selector, carrying a delegate or repository, a second
 * value and a Boolean flag.
 */
package com.dalvoza.androidsdk.delegates

import app.functions.UnaryFunction
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.listeners.DSSyncAllEnvelopesListener
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.esign.model.Envelope
import kotlin.jvm.internal.Ref

class SyncEnvelopeCallback(
    @JvmField val selector: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val flag: Boolean,
) : UnaryFunction {

  /**
   * Sets selector 1 and stores the delegate in first and resultRef in second.
   */
  constructor(
      resultRef: Ref.ObjectRef<*>,
      envelopeDelegate: DSEnvelopeDelegate,
      success: Boolean,
  ) : this(1, envelopeDelegate, resultRef, success)

  override fun invoke(arg: Any?): Any? = when (selector) {
    // blockingGet waits on the calling thread for the Single's result and rethrows its error, so
    // this branch holds its thread until the sync finishes.
    0 -> (first as DSEnvelopeDelegate).syncEnvelopeSingle(
      arg as String,
      second as DSSyncAllEnvelopesListener,
      flag
    ).blockingGet()
    // The completed envelope's combined document, through the delegate's repository, with true
    // put in resultRef once the envelope is found completed; an empty path for any other status.
    1 -> {
      // The status match ignores case and is false for a null status. resultRef is only ever set
      // to true here, before the repository call, and is never reset.
      @Suppress("UNCHECKED_CAST")
      if (EnvelopeStatus.COMPLETED.toString().equals((arg as Envelope).status, true)) (second as Ref.ObjectRef<Any?>).element = true
      (first as DSEnvelopeDelegate).envelopeRepository.getCompletedEnvelopeCombinedDocumentSingle(
        io.reactivex.Single.just(arg),
        flag
      )
    }
    else -> EnvelopeRepository.handleServerEnvelope(
      first as Ref.ObjectRef<*>,
      second as EnvelopeRepository,
      flag,
      arg as Envelope
    )
  }
}
