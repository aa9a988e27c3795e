package com.dalvoza.androidsdk.dsmodels

/**
 * The top level class determining whether to allow offline storage of objects
 *
 * @property isCacheable:  Boolean value to allow/disallow caching in internal storage.
 * @property errorDetails: reasons for not allowing caching.
 */
class DSCacheable {
    var errorDetails: String? = null
    var isCacheable: Boolean = true

    companion object {
        const val ERROR_CACHEABLE_ERRORDETAILS_NULL = "Error Details not provided"
    }

    fun setCacheable(iscacheable: Boolean, errDetails: String?) {
        isCacheable = iscacheable
        if (isCacheable) {
            // A cacheable state never keeps a stale reason.
            errorDetails = null
        } else {
            // When caching is refused, a missing reason becomes ERROR_CACHEABLE_ERRORDETAILS_NULL,
            // so errorDetails is non-null after this call.
            errorDetails =
                if (errDetails != null) errDetails
                else ERROR_CACHEABLE_ERRORDETAILS_NULL
        }
    }
}
