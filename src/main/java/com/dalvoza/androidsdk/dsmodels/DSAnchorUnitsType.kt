package com.dalvoza.androidsdk.dsmodels

/** Units of anchor tab offsets; the constant names are the strings the server takes. */
@Suppress("EnumEntryName")
enum class DSAnchorUnitsType { pixels, mms, cms, inches }
