/*
 * Gives callers SecureStoreMarshmallowAndAbove for the context, as the DSMSecureStore.
 */
package com.dalvoza.androidsdk.core.security

import android.content.Context

object DSMSecureStoreFactory {
    fun initialize(context: Context): DSMSecureStore =
        SecureStoreMarshmallowAndAbove.getInstance(context)
}
