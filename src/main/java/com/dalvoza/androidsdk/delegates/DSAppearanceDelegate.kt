package com.dalvoza.androidsdk.delegates

import android.content.Context
import com.dalvoza.androidsdk.core.util.DSISharedPreferences

/** Appearance set by the host app; the sign date format falls back to the one stored from the account. */
class DSAppearanceDelegate : DSBaseDelegate() {
    var dateFormat: String? = null

    fun getDateFormat(context: Context): String =
        dateFormat ?: DSISharedPreferences(context).getServerSignDateFormat()
}
