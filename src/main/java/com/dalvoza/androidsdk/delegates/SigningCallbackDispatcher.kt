/*
 * Routes signing and repository callbacks that need up to five captured values plus a String. The
 * primary constructor is private, so each instance comes from one of four public constructors.
 * Each of these sets the selector to 0, 1, 2 or 3 and stores its parameters in the slots that the
 * matching branch reads back.
 */
package com.dalvoza.androidsdk.delegates

import android.content.Context
import app.functions.UnaryFunction
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabListItemDao
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.db.repository.TemplateRepository
import com.dalvoza.androidsdk.domain.models.EnvelopePair
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import com.dalvoza.esign.model.Envelope
import io.reactivex.SingleEmitter
import kotlin.jvm.internal.Ref.ObjectRef as r_2
import kotlin.jvm.internal.Ref.ObjectRef as u_2

/**
 * The field names do not match every use: context holds a String for selector 2 and an ObjectRef
 * for selector 3. tag always holds a String id, while the constructors' Long parameter named tag
 * goes into second.
 */
class SigningCallbackDispatcher private constructor(
    @JvmField val selector: Int,
    @JvmField val context: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val tag: String,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
) : UnaryFunction {

  constructor(context: Context,
      tag: Long,
      listener: DSCaptiveSigningListener,
      templateId: String,
      recipientId: String,
      signingDelegate: DSSigningDelegate,
  ) : this(1, context, tag, listener, templateId, recipientId, signingDelegate)

  /**
   * Parameter order differs from storage order: recipientRef goes into context, dao into second
   * and documentId into tag, which is how the else branch casts them back.
   */
  constructor(dao: TemplateTabDao,
      documentId: String,
      tabItems: u_2<*>,
      itemDao: TemplateTabListItemDao,
      emitter: SingleEmitter<*>,
      recipientRef: r_2<*>,
  ) : this(3, recipientRef, dao, tabItems, documentId, itemDao, emitter)

  /**
   * templateName is stored in context and envelopeId in tag; branch 2 passes them back as the
   * sixth and second arguments of handleRecipientItems.
   */
  constructor(repository: EnvelopeRepository,
      envelopeId: String,
      emitter: SingleEmitter<*>,
      pair: EnvelopePair,
      recipient: DSEnvelopeRecipient,
      templateName: String,
  ) : this(2, templateName, emitter, repository, envelopeId, pair, recipient)

  constructor(envelope: u_2<*>,
      tag: Long,
      onlineSigningListener: DSOnlineSigningListener,
      templateId: String,
      signingDelegate: DSSigningDelegate,
      onlineSigningContext: Context,
  ) : this(0, onlineSigningContext, tag, envelope, templateId, onlineSigningListener, signingDelegate)

  override fun invoke(arg: Any?): Any? = when (selector) {
    0 -> DSSigningDelegate.finishCreateEnvelope(
      third as u_2<*>,
      second as Long,
      fourth as DSOnlineSigningListener,
      tag,
      fifth as DSSigningDelegate,
      context as Context,
      arg as String
    )
    1 -> DSSigningDelegate.fetchEnvelopeForCaptiveSigning(
      context as Context,
      second as Long,
      third as DSCaptiveSigningListener,
      tag,
      fourth as String,
      fifth as DSSigningDelegate,
      arg as Envelope
    )
    2 -> EnvelopeRepository.handleRecipientItems(
      third as EnvelopeRepository,
      tag,
      second as SingleEmitter<*>,
      fourth as EnvelopePair,
      fifth as DSEnvelopeRecipient,
      context as String,
      arg as List<*>
    )
    else -> TemplateRepository.buildRecipientTabsList(
      second as TemplateTabDao,
      tag,
      third as u_2<*>,
      fourth as TemplateTabListItemDao,
      fifth as SingleEmitter<*>,
      context as r_2<*>,
      arg as List<*>
    )
  }
}
