package com.dalvoza.androidsdk.domain.models

/**
 * Provides the status of the template cache.
 */
internal class TemplateCacheStatus {
    /**
     * Indicates the template cache status
     */
    var isCached: Boolean = true

    /**
     * Stores the details of the error if [isCached] is false
     */
    var errorDetails: String? = null

    /**
     * Sets the status of [isCached]
     * @param cached - new cache status
     * @param errorDetails - details of the error, used when not cached
     */
    fun setCacheStatus(
        cached: Boolean,
        errorDetails: String?
    ) {
        this.isCached = cached
        if (this.isCached) {
            // A cached status drops any earlier error, so stale details never linger.
            this.errorDetails = null
        } else {
            // A failed status always carries text: a null detail is replaced by the fallback
            // message.
            if (errorDetails == null) {
                this.errorDetails = ERROR_CACHED_ERRORDETAILS_NULL
            } else {
                this.errorDetails = errorDetails
            }
        }
    }

    internal companion object {
        const val ERROR_CACHED_ERRORDETAILS_NULL: String = "Error Details not provided"
    }
}
