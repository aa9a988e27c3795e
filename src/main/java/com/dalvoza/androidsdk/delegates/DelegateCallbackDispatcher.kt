/*
 * Adapts a group of static callbacks to the single-argument UnaryFunction shape. The selector
 * given at construction picks the target, and the two captured values and the invoke argument are
 * cast to that target's parameter types. The fields are read-only, so one instance always routes
 * to the same target with the same captured values. A value of the wrong type shows up only when
 * invoke runs, as a ClassCastException from the matching cast.
 */
package com.dalvoza.androidsdk.delegates

import android.content.Context
import app.functions.UnaryFunction
import com.dalvoza.androidsdk.core.telemetry.workers.TelemetryWorker
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.db.repository.TemplateRepository
import com.dalvoza.androidsdk.domain.listeners.UpdateEnvelopeRecipientListener
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeCreateResponse
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.listeners.DSDownloadCompletedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import com.dalvoza.androidsdk.listeners.DSRemoveTemplateListener
import com.dalvoza.androidsdk.listeners.DSSyncAllEnvelopesListener
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.esign.model.UserSignature
import io.reactivex.SingleEmitter
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref.ObjectRef as r_2
import kotlin.jvm.internal.Ref.ObjectRef as u_2
import okhttp3.ResponseBody

class DelegateCallbackDispatcher(
    @JvmField val selector: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : UnaryFunction {

  /**
   * Every branch passes first, second and arg in that order. Any selector outside 0 to 16,
   * including a negative one, reaches the else branch, so a mistyped selector either fails a cast
   * or calls syncEnvelopeAndFinish instead of being rejected.
   */
  override fun invoke(arg: Any?): Any? = when (selector) {
    // first is a Ref.ObjectRef holder shared with whoever built this instance, so the target can
    // read or replace its element after capture.
    0 -> DSAuthenticationDelegate.loadInitialsImage(
      first as u_2<*>,
      second as UserSignature,
      arg as ResponseBody
    )
    1 -> DSEnvelopeDelegate.failSyncAllEnvelopes(
      first as DSEnvelopeDelegate,
      second as DSSyncAllEnvelopesListener,
      arg as Throwable
    )
    2 -> DSEnvelopeDelegate.failCompletedEnvelopeDownload(
      first as r_2<*>,
      second as DSDownloadCompletedEnvelopeListener,
      arg as Throwable
    )
    // second and arg are both Strings here, so swapping them at the call site raises no cast
    // failure.
    3 -> DSEnvelopeDelegate.succeedUpdateEnvelopeRecipient(
      first as UpdateEnvelopeRecipientListener,
      second as String,
      arg as String
    )
    4 -> DSSigningDelegate.deleteCachedEnvelopeAfterCreate(
      first as u_2<*>,
      second as DSEnvelope,
      arg as EnvelopeCreateResponse
    )
    5 -> DSSigningDelegate.startOnlineSigningAfterCache(
      first as DSSigningDelegate,
      second as Context,
      arg as String
    )
    // Envelope here is the domain models type imported in this file, not the esign model Envelope
    // used by other dispatchers in this package.
    6 -> DSSigningDelegate.onCacheEnvelopeError(
      first as DSOnlineSigningListener,
      second as Envelope,
      arg as Throwable
    )
    // first must be a boxed Long, so a captured Int fails the cast even when the number fits.
    7 -> DSTemplateDelegate.handleRemoveCachedTemplateError(
      first as Long,
      second as DSRemoveTemplateListener,
      arg as Throwable
    )
    8 -> DSTemplateDelegate.launchOnlineSigning(
      first as Context,
      second as DSTemplateDelegate,
      arg as EnvelopeCreateResponse
    )
    9 -> DSTemplateDelegate.handleCreateEnvelopeError(
      first as DSTemplateDelegate,
      second as String,
      arg as Throwable
    )
    // The emitter sits in different slots here: selector 10 captures it first with the Envelope
    // second, while selector 11 captures the List first and the emitter second.
    10 -> EnvelopeRepository.handleEnvelopeItems(
      first as SingleEmitter<*>,
      second as Envelope,
      arg as List<*>
    )
    11 -> EnvelopeRepository.handleItemsError(
      first as List<*>,
      second as SingleEmitter<*>,
      arg as Throwable
    )
    12 -> EnvelopeRepository.handleResponseBody(
      first as EnvelopeRepository,
      second as SingleEmitter<*>,
      arg as ResponseBody
    )
    13 -> TemplateRepository.downloadDocumentUri(
      first as DSTemplateDefinition,
      second as TemplateRepository,
      arg as DSDocument
    )
    14 -> TemplateRepository.emitCachedDocumentsSuccess(
      first as DSTemplateDefinition,
      second as SingleEmitter<*>,
      arg as List<*>
    )
    15 -> EnvelopeViewModel.handleUserSignature(
      first as DSSignatureType,
      second as EnvelopeViewModel,
      arg as UserSignature
    )
    16 -> TelemetryWorker.sendBatchOrSkip(
      first as SingleEmitter<*>,
      second as String,
      arg as List<*>
    )
    else -> EnvelopeUtils.syncEnvelopeAndFinish(
      first as FragmentActivity,
      second as String,
      arg as DSEnvelope
    )
  }
}
