package com.dalvoza.androidsdk.listeners;

/** The downloaded document of a completed envelope (its file path), or the error. */
public interface DSDownloadCompletedEnvelopeListener {
    void onSuccess(String envelopeId, String filePath);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
