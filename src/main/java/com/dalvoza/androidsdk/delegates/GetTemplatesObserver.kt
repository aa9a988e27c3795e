package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.dto.TemplatesDto
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSTemplateListListener
import com.dalvoza.esign.model.EnvelopeTemplateResults
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Receives the template list of [DSTemplateDelegate.getTemplates], converts it and closes the
 * monitoring entry before the listener is told.
 */
internal class GetTemplatesObserver(
    private val performanceId: Long?,
    private val listener: DSTemplateListListener,
    private val disposableHandler: IDisposableHandler,
) : SingleObserver<EnvelopeTemplateResults> {
    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        disposableHandler.addDisposableToCompositeDisposable(d)
    }

    override fun onSuccess(results: EnvelopeTemplateResults) {
        disposable?.let { disposableHandler.removeDisposableFromCompositeDisposable(it) }
        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
        listener.onComplete(TemplatesDto().getDSTemplates(results))
    }

    override fun onError(e: Throwable) {
        disposable?.let { disposableHandler.removeDisposableFromCompositeDisposable(it) }
        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
        listener.onError(DSTemplateException(e.message))
    }
}
