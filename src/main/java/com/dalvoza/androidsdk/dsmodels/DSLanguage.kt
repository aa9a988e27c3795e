package com.dalvoza.androidsdk.dsmodels

/** Languages the signing page can be shown in, by the locale code it takes. */
enum class DSLanguage(val languageCode: String) {
    ENGLISH("en"),
    FRENCH("fr"),
    CHINESE_SIMPLIFIED("zh_CN"),
    CHINESE_TRADITIONAL("zh_TW")
}
