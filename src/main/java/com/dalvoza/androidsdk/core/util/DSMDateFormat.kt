package com.dalvoza.androidsdk.core.util

/** Sign date formats the SDK stores; MM_DD_YYYY is the default when the account gives none. */
enum class DSMDateFormat(val dateFormat: String) {
    MM_DD_YYYY("MM/dd/yyyy")
}
