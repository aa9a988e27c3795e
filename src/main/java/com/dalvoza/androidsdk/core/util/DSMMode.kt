package com.dalvoza.androidsdk.core.util

/** Log mode of the SDK core (see DSMLog): DEBUG logs everything, PRODUCTION only errors. */
enum class DSMMode { DEBUG, PRODUCTION }
