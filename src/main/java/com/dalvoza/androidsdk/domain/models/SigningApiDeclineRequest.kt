package com.dalvoza.androidsdk.domain.models

/** The decline sent to the signing page: the reason and whether completed documents are included. */
data class SigningApiDeclineRequest(val reason: String?, val includeCompletedDocuments: Boolean)
