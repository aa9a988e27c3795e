package com.dalvoza.androidsdk.listeners;

/** The account's settings from the server, or the error message. */
public interface DSGetAccountSettingsListener {
    void onSuccess(com.dalvoza.esign.model.AccountSettingsInformation accountSettings);
    void onError(String errorMessage);
}
