package com.dalvoza.androidsdk.listeners;

/** The account's consumer disclosure from the server, or the error message. */
public interface DSGetConsumerDisclosureListener {
    void onSuccess(com.dalvoza.esign.model.ConsumerDisclosure consumerDisclosure);
    void onError(String errorMessage);
}
