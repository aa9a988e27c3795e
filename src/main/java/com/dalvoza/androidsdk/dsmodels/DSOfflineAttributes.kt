package com.dalvoza.androidsdk.dsmodels

/**
 * Used to collect Metadata for Offline Signing
 */
data class DSOfflineAttributes(
    var gpsLatitude: Double?,
    var gpsLongitude: Double?,
    var deviceModel: String?,
    var deviceName: String?,
    var accountESignId: String?,
    var offlineSigningHash: String?
)
