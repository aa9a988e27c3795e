package com.dalvoza.androidsdk.domain.models

/** The signature or initials tab the signing page asks the signer to adopt. */
data class SigningApiAdoptSignatureTabDetails(val tabType: String? = null, val signerName: String? = null, val signerInitials: String? = null)
