package com.dalvoza.androidsdk.domain.models

/**
 * Signing Error data model class initializes com.dalvoza.androidsdk.ui.widgets.DSSigningErrorView.
 * @property title - Dynamic title for Signing Api sending error.
 * @property errorMessage - Dynamic error message from Signing Api.
 * @property reload - Is reload required from Signing Api.
 * @property redirectUrl - Redirect url from Signing Api.
 */
internal data class SigningApiSigningError(
    val title: String?,
    val errorMessage: String?,
    val reload: Boolean,
    val redirectUrl: String?
)
