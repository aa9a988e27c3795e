/*
 * Forwards a Throwable to one of six static TemplateRepository error callbacks, chosen by a
 * position fixed at construction, passing repository and it along unchanged.
 */
package com.dalvoza.androidsdk.domain.db.repository

import app.functions.UnaryFunction
import kotlin.jvm.internal.Ref.ObjectRef as r_2
import plans.AdditionalPlanPage

/**
 * Passes a template loading error to the [TemplateRepository] handler selected by [position].
 */
class TemplateErrorHandler(
    @JvmField val repository: AdditionalPlanPage,
    @JvmField val it: r_2,
    @JvmField val position: Int
) : UnaryFunction<Throwable, Unit> {

    override operator fun invoke(throwable: Throwable) {
        // Positions 0 to 4 each pick one callback; any other value, including negatives such as -1
        // or larger ones such as 7, falls through to onLiteTemplateError.
        when (position) {
            0 -> TemplateRepository.onCachedTemplateError(repository, it, throwable)
            1 -> TemplateRepository.onCachedDocumentsError(repository, it, throwable)
            2 -> TemplateRepository.onRecipientsError(repository, it, throwable)
            3 -> TemplateRepository.onTabsError(repository, it, throwable)
            4 -> TemplateRepository.onTabListItemsError(repository, it, throwable)
            else -> TemplateRepository.onLiteTemplateError(repository, it, throwable)
        }
    }
}
