/*
 * Builds one sample telemetry event and hands it to the SDK's telemetry delegate for caching, but
 * only when it is called from the sample app's package. cacheTelemetryEvent first checks the
 * caller's package name. It then reads environment, site and application from the delegate to
 * build the client context, and wraps fixed test values into the event. The outcome comes back
 * through a listener that only logs it.
 */
package com.dalvoza.androidsdk.test

import android.content.Context
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMCacheEventListener
import com.dalvoza.androidsdk.core.telemetry.models.DSMClientContext
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent
import com.dalvoza.androidsdk.core.util.DSMLog

class TestTelemetry {

    companion object {
        private const val TAG = "TestTelemetry"

        const val SAMPLE_APP_PACKAGE_NAME = "com.dalvoza.sampleapp"
    }

    fun cacheTelemetryEvent(context: Context) {

        // Check if the package name matches the provided string
        val packageName = context.packageName
        // Any other package, including a host app that embeds the SDK, logs an error and returns
        // before the SDK singleton is touched.
        if (packageName != SAMPLE_APP_PACKAGE_NAME) {
            // Log and ignore calls from other apps
            DSMLog.e(TAG, "Api is not supported")
            return
        }

        val documentSdk = DocuSign.getInstance()
        val eventDelegate = documentSdk.getTelemetryDelegate()
        val mapObj: MutableMap<String, String> = HashMap()
        mapObj["a"] = "Test data a"
        mapObj["b"] = "Test data b"

        // Environment and site are read through safe calls, so a delegate without an environment
        // puts nulls into the client context instead of throwing.
        val clientContext = DSMClientContext(
            eventDelegate.environment?.environment,
            eventDelegate.environment?.site,
            eventDelegate.application,
        )
        eventDelegate.cacheEvent(
            event = DSMTelemetryEvent(
                clientContext = clientContext,
                eventName = "Android SDK Authentication",
                eventType = "authentication",
                eventCategory = "DocuSign.Monitoring.AndroidSDKEvent",
                data = mapObj,
                appVersion = "1.0",
                traceToken = "testBatchTraceToken"
            ),
            listener = object : DSMCacheEventListener {
                // Failures are only logged, and the caller never learns of them because
                // cacheTelemetryEvent returns nothing.
                override fun onError(exception: DSMTelemetryException) {
                    DSMLog.e(TAG, exception)
                }

                override fun onSuccess(eventId: String) {
                    DSMLog.d(TAG, "Telemetry caching event successful")
                }
            })

    }
}
