package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.dto.TemplateDefinitionDto
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSTemplateListener
import com.dalvoza.esign.model.EnvelopeTemplate
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Receives one template of [DSTemplateDelegate.getTemplate] and hands its definition to the
 * listener, closing the monitoring entry first.
 */
internal class GetTemplateObserver(
    private val performanceId: Long?,
    private val listener: DSTemplateListener,
    private val disposableHandler: IDisposableHandler,
) : SingleObserver<EnvelopeTemplate> {
    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        disposableHandler.addDisposableToCompositeDisposable(d)
    }

    override fun onSuccess(template: EnvelopeTemplate) {
        disposable?.let { disposableHandler.removeDisposableFromCompositeDisposable(it) }
        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
        listener.onComplete(TemplateDefinitionDto().getDSTemplateDefinitionFromApi(template))
    }

    override fun onError(e: Throwable) {
        disposable?.let { disposableHandler.removeDisposableFromCompositeDisposable(it) }
        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
        listener.onError(DSTemplateException(e.message))
    }
}
