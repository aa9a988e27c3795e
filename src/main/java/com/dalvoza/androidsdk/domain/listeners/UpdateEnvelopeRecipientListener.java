package com.dalvoza.androidsdk.domain.listeners;

/** Result of updating an envelope's recipient: the updated and original envelope ids, or the error. */
public interface UpdateEnvelopeRecipientListener {
    void onComplete(String updatedEnvelopeId, String envelopeId);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
