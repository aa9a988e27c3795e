/*
 * Represents an outcome as an idle default, a success with non-null data, or an error whose
 * exception may be null.
 */
package com.dalvoza.androidsdk.pdf.domain.models

sealed class Result<out T : Any> {
    object Default : Result<Nothing>()
    data class OnSuccess<out T : Any>(val data: T) : Result<T>()
    data class OnError(val error: Exception?) : Result<Nothing>()
}
