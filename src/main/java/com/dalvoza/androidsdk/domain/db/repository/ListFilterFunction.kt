/*
 * Wraps one of two static callbacks as a function of one argument, so the same class can receive
 * items from an envelope stream or from a template definition stream. Each call casts the item and
 * hands it, together with the shared list, holder, filter and emitter, to EnvelopeRepository or
 * TemplateRepository.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.util.DSListFilter
import io.reactivex.SingleEmitter
import java.util.ArrayList

internal class ListFilterFunction(
    private val list: ArrayList<Any>,
    private val holder: kotlin.jvm.internal.s_2,
    private val filter: DSListFilter,
    private val emitter: SingleEmitter<*>,
    // 0 handles envelopes, anything else template definitions
    private val kind: Int
) :
    (Any?) -> Any? {

    /**
     * An item whose type does not match kind, such as a DSTemplateDefinition given to kind 0,
     * fails its cast with a ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val envelope = arg as DSEnvelope
                EnvelopeRepository.emitFilteredEnvelopes(
                    list,
                    holder,
                    filter,
                    emitter,
                    envelope
                )
            }
            else -> {
                val definition = arg as DSTemplateDefinition
                TemplateRepository.collectDownloadedDefinition(
                    list,
                    holder,
                    filter,
                    emitter,
                    definition
                )
            }
        }
    }
}
