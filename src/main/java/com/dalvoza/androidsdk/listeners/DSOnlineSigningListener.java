package com.dalvoza.androidsdk.listeners;

import com.dalvoza.androidsdk.exceptions.DSSigningException;

/**
 * Callbacks of an online signing session, each with the envelope id (and the recipient id for
 * per-recipient events).
 */
public interface DSOnlineSigningListener {
    void onStart(String envelopeId);
    void onRecipientSigningSuccess(String envelopeId, String recipientId);
    void onRecipientSigningError(String envelopeId, String recipientId, DSSigningException exception);
    void onSuccess(String envelopeId);
    void onCancel(String envelopeId, String recipientId);
    void onError(String envelopeId, DSSigningException exception);
}
