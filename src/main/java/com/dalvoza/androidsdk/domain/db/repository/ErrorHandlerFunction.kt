/*
 * Adapts a holder and a kind flag into a function of Throwable, so one class can serve as the
 * error handler for both envelopes and templates.
 */
package com.dalvoza.androidsdk.domain.db.repository

internal class ErrorHandlerFunction(
    val holder: kotlin.jvm.internal.s_2,
    // 0 handles envelope errors, anything else template errors
    val kind: Int
) :
    (Throwable) -> Any? {

    override fun invoke(arg: Throwable): Any? {
        return when (kind) {
            0 -> EnvelopeRepository.onEnvelopesError(holder, arg)
            else -> TemplateRepository.onDocumentDownloadError(holder, arg)
        }
    }
}
