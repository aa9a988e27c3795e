/*
 * Uses the same selector routing as the other dispatchers, with three captured values and a
 * Boolean flag passed unchanged to the target.
 */
package com.dalvoza.androidsdk.delegates

import app.functions.UnaryFunction
import com.dalvoza.androidsdk.domain.db.models.DbTemplate
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.db.repository.TemplateRepository
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.listeners.DSSyncAllEnvelopesListener
import com.dalvoza.esign.model.Envelope
import io.reactivex.SingleEmitter
import kotlin.jvm.internal.Ref.ObjectRef as r_2
import kotlin.jvm.internal.Ref.ObjectRef as u_2
import okhttp3.ResponseBody

class FlaggedRepositoryCallback(
    @JvmField val selector: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val flag: Boolean,
) : UnaryFunction {

  /**
   * Sets selector 2, so instances built this way always reach handleCachedTemplate; the Boolean
   * comes first here but is stored last, as flag.
   */
  constructor(
      enable: Boolean,
      emitter: SingleEmitter<*>,
      templatesBuffer: r_2<*>,
      dbTemplateBuffer: u_2<*>,
  ) : this(2, emitter, templatesBuffer, dbTemplateBuffer, enable)

  /**
   * Envelope in this file is the esign model type. flag is the fourth argument for selectors 0 and
   * 1 but the first for the else branch, and any selector other than 0 or 1 reaches
   * handleCachedTemplate.
   */
  override fun invoke(arg: Any?): Any? {
    return when (selector) {
      0 -> DSEnvelopeDelegate.handleSyncAllEnvelopesList(
          first as DSEnvelopeDelegate,
          second as Long,
          third as DSSyncAllEnvelopesListener,
          flag,
          arg as List<*>
      )
      1 -> EnvelopeRepository.handleEnvelopeDocumentBody(
          first as Envelope,
          second as DSUser,
          third as EnvelopeRepository,
          flag,
          arg as ResponseBody
      )
      else -> TemplateRepository.handleCachedTemplate(
          flag,
          first as SingleEmitter<*>,
          second as r_2<*>,
          third as u_2<*>,
          arg as DbTemplate
      )
    }
  }
}
