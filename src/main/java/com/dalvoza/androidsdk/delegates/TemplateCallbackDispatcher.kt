/*
 * Routes envelope, template, login and utility callbacks by selector, casting three captured
 * values and the invoke argument to the target's types. The primary constructor takes its values
 * as first, third, second, selector, and the two secondary constructors reorder their parameters
 * into those slots.
 */
package com.dalvoza.androidsdk.delegates

import android.content.Context
import androidx.fragment.app.E_2
import app.functions.UnaryFunction
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.db.repository.TemplateRepository
import com.dalvoza.androidsdk.domain.models.EnvelopePair
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.domain.rest.service.TemplateService
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.listeners.DSDownloadCompletedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSSyncAllEnvelopesListener
import com.dalvoza.androidsdk.listeners.DSUpdateCachedTemplateListener
import com.dalvoza.androidsdk.ui.viewmodels.BaseAuthenticationViewModel
import com.dalvoza.androidsdk.ui.viewmodels.LoginActivityViewModel
import com.dalvoza.androidsdk.util.DSListFilter
import com.dalvoza.esign.model.Envelope
import com.dalvoza.esign.model.EnvelopeTemplate
import com.dalvoza.esign.model.UserSignature
import io.reactivex.SingleEmitter
import java.util.ArrayList
import kotlin.jvm.internal.Ref.ObjectRef as r_2
import okhttp3.ResponseBody

/**
 * The declared order is first, third, second. Passing values in first, second, third order swaps
 * second and third, which fails a cast only once invoke runs.
 */
class TemplateCallbackDispatcher(
    @JvmField val first: Any?,
    @JvmField val third: Any?,
    @JvmField val second: Any?,
    @JvmField val selector: Int,
) : UnaryFunction {

  /**
   * Sets selector 4, with the listener in third and userId in second, matching how
   * handleCachedTemplateUpdateError reads them.
   */
  constructor(
      templateDelegate: DSTemplateDelegate,
      userId: String,
      listener: DSUpdateCachedTemplateListener,
  ) : this(templateDelegate, listener, userId, 4)

  /**
   * Stores subject in first, host in third and label in second, using the caller's selector. These
   * slots match the casts of selector 11 and the else branch; any other selector casts host and
   * label to that branch's types instead.
   */
  constructor(
      label: String,
      subject: Any?,
      host: E_2,
      selector: Int,
  ) : this(subject, host, label, selector)

  /**
   * Any selector other than 0 to 11 reaches handleUpdateFailure, where the captured subject must
   * be a String rather than the DSEnvelope that selector 11 expects.
   */
  override fun invoke(arg: Any?): Any? = when (selector) {
    0 -> DSEnvelopeDelegate.succeedCompletedEnvelopeDownload(
      first as r_2<*>,
      third as DSDownloadCompletedEnvelopeListener,
      second as String,
      arg as String
    )
    1 -> DSEnvelopeDelegate.handleSyncAllEnvelopesError(
      first as DSEnvelopeDelegate,
      third as Long,
      second as DSSyncAllEnvelopesListener,
      arg as Throwable
    )
    2 -> DSEnvelopeDelegate.buildRemoteEnvelopeSingle(
      first as DSUser,
      third as DSEnvelopeDelegate,
      second as String,
      arg as Envelope
    )
    3 -> DSTemplateDelegate.mapTemplateDefinition(
      first as TemplateService,
      third as DSUser,
      second as String,
      arg as EnvelopeTemplate
    )
    4 -> DSTemplateDelegate.handleCachedTemplateUpdateError(
      first as DSTemplateDelegate,
      second as String,
      third as DSUpdateCachedTemplateListener,
      arg as Throwable
    )
    5 -> EnvelopeRepository.buildTabListItems(
      first as SingleEmitter<*>,
      third as EnvelopePair,
      second as ArrayList<*>,
      arg as List<*>
    )
    6 -> EnvelopeRepository.buildEnvelopeList(
      first as DSListFilter,
      third as SingleEmitter<*>,
      second as EnvelopeRepository,
      arg as List<*>
    )
    7 -> TemplateRepository.onCacheAllDocumentsFailure(
      first as TemplateRepository,
      third as DSTemplateDefinition,
      second as SingleEmitter<*>,
      arg as Throwable
    )
    8 -> TemplateRepository.emitFilteredDefinitions(
      first as DSListFilter,
      third as SingleEmitter<*>,
      second as TemplateRepository,
      arg as List<*>
    )
    9 -> BaseAuthenticationViewModel.fetchInitialsImage(
      first as BaseAuthenticationViewModel,
      third as DSUser,
      second as UserSignature,
      arg as ResponseBody
    )
    10 -> LoginActivityViewModel.handleUserInfo(
      first as LoginActivityViewModel,
      third as Context,
      second as String,
      arg as UserInfo
    )
    // Here and in the else branch the target gets second, first, third; selector 4 gets first,
    // second, third; every other branch gets first, third, second.
    11 -> EnvelopeUtils.handleSyncFailure(
      second as String,
      first as DSEnvelope,
      third as E_2,
      arg as Throwable
    )
    else -> EnvelopeUtils.handleUpdateFailure(
      second as String,
      first as String,
      third as E_2,
      arg as Throwable
    )
  }
}
