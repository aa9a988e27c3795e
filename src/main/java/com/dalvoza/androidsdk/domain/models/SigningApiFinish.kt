package com.dalvoza.androidsdk.domain.models

/** The signing page's answer to finish(): whether signing finished. */
data class SigningApiFinish(val finished: Boolean = false)
