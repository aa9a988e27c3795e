/*
 * Routes one shared Ref.ObjectRef payload and the invoke argument to one of four static builders
 * chosen by selector, so every target receives the same holder the creator keeps.
 */
package com.dalvoza.androidsdk.delegates

import app.functions.UnaryFunction
import com.dalvoza.androidsdk.domain.db.repository.TemplateRepository
import com.dalvoza.esign.model.UserSignaturesInformation
import kotlin.jvm.internal.Ref.ObjectRef as u_2

class DelegateResultHandler(
    @JvmField val selector: Int,
    @JvmField val payload: u_2<*>,
) : UnaryFunction {

  /**
   * Any selector other than 0 to 2 falls to buildCachedCustomFields.
   */
  override fun invoke(arg: Any?): Any? = when (selector) {
    0 -> DSAuthenticationDelegate.handleUserSignaturesInformation(
      payload,
      arg as UserSignaturesInformation
    )
    1 -> TemplateRepository.buildCachedTabListItems(payload, arg as List<*>)
    2 -> TemplateRepository.buildCachedDocuments(payload, arg as List<*>)
    else -> TemplateRepository.buildCachedCustomFields(payload, arg as List<*>)
  }
}
