package com.dalvoza.androidsdk.domain.models

/** The device location passed to the signing page. */
data class SigningApiGeoLocation(val latitude: Double, val longitude: Double, val accuracy: Float)
