/*
 * Defines the closed set of offline signing flow events, so a when over DSMOfflineEvent can handle
 * every case without an else branch. Signer events carry the whole SigningInfo, while envelope
 * events carry only a nullable envelope id.
 */
package com.dalvoza.androidsdk.connector.offline

import com.dalvoza.androidsdk.connector.data.SigningInfo

/**
 * Wrapper for internal offline flow events
 */
sealed class DSMOfflineEvent {
    data class OnStartSigning(val signingInfo: SigningInfo) : DSMOfflineEvent()
    data class OnFinishSigning(val signingInfo: SigningInfo) : DSMOfflineEvent()
    data class OnAllSignersFinishedSigning(val envelopeId: String?) : DSMOfflineEvent()
    data class OnExitAfterCompletion(val envelopeId: String?) : DSMOfflineEvent()
    data class OnSyncComplete(val envelopeId: String?) : DSMOfflineEvent()
    data class OnSyncFailed(val envelopeId: String?, val reason: String?) : DSMOfflineEvent()
    data class OnPhotoCaptureError(val error: String?) : DSMOfflineEvent()

    /**
     * These carry no data, so each is one shared instance compared by identity.
     */
    object OnSignWithPhotoLaunched : DSMOfflineEvent()
    object OnShowDisclosure : DSMOfflineEvent()
    object OnPhotoCaptured : DSMOfflineEvent()
}
