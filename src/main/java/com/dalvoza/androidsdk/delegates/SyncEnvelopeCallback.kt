package com.dalvoza.androidsdk.delegates

import app.functions.UnaryFunction
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.listeners.DSSyncAllEnvelopesListener
import com.dalvoza.esign.model.Envelope
import kotlin.jvm.internal.Ref.ObjectRef as r_2

class SyncEnvelopeCallback(
    @JvmField val selector: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val flag: Boolean,
) : UnaryFunction {

  /**
   * The arguments are stored out of order: envelopeDelegate goes into first and resultRef into
   * second, with selector fixed at 1.
   */
  constructor(
      resultRef: r_2<*>,
      envelopeDelegate: DSEnvelopeDelegate,
      success: Boolean,
  ) : this(1, envelopeDelegate, resultRef, success)

  override fun invoke(arg: Any?): Any? = when (selector) {
    0 -> DSEnvelopeDelegate.startSyncEnvelopeForAll(
      first as DSEnvelopeDelegate,
      second as DSSyncAllEnvelopesListener,
      flag,
      arg as String
    )
    // This branch reads second before first, which undoes the swapped storage in the secondary
    // constructor.
    1 -> DSEnvelopeDelegate.buildCompletedEnvelopeDownloadSingle(
      second as r_2<*>,
      first as DSEnvelopeDelegate,
      flag,
      arg as Envelope
    )
    else -> EnvelopeRepository.handleServerEnvelope(
      first as r_2<*>,
      second as EnvelopeRepository,
      flag,
      arg as Envelope
    )
  }
}
