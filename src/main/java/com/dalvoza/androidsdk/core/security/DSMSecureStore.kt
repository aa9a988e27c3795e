package com.dalvoza.androidsdk.core.security

import android.content.SharedPreferences
import android.text.TextUtils
import com.dalvoza.androidsdk.core.util.DSMLog

/**
 * An interface which defines the required operations for a secure store implementation
 */
interface DSMSecureStore {
    companion object {
        private var TAG = "DSMSecureStore"
    }

    fun setData(key: String, data: ByteArray): Boolean

    fun getData(key: String): ByteArray?

    fun getSharedPreferences(): SharedPreferences? = null

    /**
     * This method is used to remove the value reference for the given key
     *
     * @param key
     */
    fun clearData(key: String) {
        // Empty keys are logged and ignored rather than passed to the preferences editor.
        if (TextUtils.isEmpty(key)) {
            DSMLog.e(TAG, "Key is empty")
            return
        }
        // The error log runs only when there are no shared preferences. The removal is
        // asynchronous via apply.
        getSharedPreferences()?.edit()?.remove(key)?.apply()
            ?: DSMLog.e("Unable to clear data based on the key")
    }

    /**
     * This method is used to remove all the keys except the app instance id
     */
    fun clearData() {
        // Does nothing when getSharedPreferences returns null. Each key goes through
        // clearData(key).
        getSharedPreferences()?.all?.forEach { entry ->
            if (entry.key == "AppInstanceID") return@forEach

            clearData(entry.key)
        }
    }

    /**
     * A helper function to check availability of a key in the shared preference file.
     */
    fun doesDataExist(key: String): Boolean = getSharedPreferences()?.contains(key) ?: false
}
