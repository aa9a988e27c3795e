/*
 * Clears the Glide disk cache for the context held by DSMCore, on the injected I/O dispatcher. It
 * returns OnSuccess(true), or OnError with code "915" and the thrown message.
 */
package com.dalvoza.androidsdk.pdf.data.repository

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.models.Result
import com.dalvoza.androidsdk.pdf.ui.GlideApp
import com.dalvoza.androidsdk.pdf.ui.repository.PDFViewerRepository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PDFViewerRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher
) : PDFViewerRepository {

    override suspend fun clearDiskCache(): Result<Boolean> {

        var finalResult: Result<Boolean> = Result.Default
        // Glide requires clearDiskCache to run off the main thread, so the call is moved onto this
        // dispatcher.
        withContext(ioDispatcher) {
            runCatching{
                // Exceptions from getInstance or from reading context are also captured here and
                // reported as "915".
                GlideApp.get(DSMCore.getInstance().context).clearDiskCache()
            }.also { result ->
                result.onSuccess{
                    finalResult = Result.OnSuccess(
                        true
                    )
                }
                result.onFailure {
                    finalResult = Result.OnError(
                        DSMPDFException(
                            errorCode = "915",
                            errorMsg = it.message
                        )
                    )
                }
            }
        }
        return finalResult
    }
}
