package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSCacheTemplateListener
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Ends [DSTemplateDelegate.cacheTemplate]: reports the cached template or the failure and closes
 * the monitoring entry.
 */
internal class CacheTemplateCallback(
    private val performanceId: Long?,
    private val listener: DSCacheTemplateListener,
    private val disposableHandler: IDisposableHandler,
) : SingleObserver<DSTemplate> {
    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        disposableHandler.addDisposableToCompositeDisposable(d)
    }

    override fun onSuccess(template: DSTemplate) {
        disposable?.let { disposableHandler.removeDisposableFromCompositeDisposable(it) }
        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
        listener.onComplete(template)
    }

    override fun onError(e: Throwable) {
        disposable?.let { disposableHandler.removeDisposableFromCompositeDisposable(it) }
        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
        listener.onError(e as? DSTemplateException ?: DSTemplateException(e.message))
    }
}
