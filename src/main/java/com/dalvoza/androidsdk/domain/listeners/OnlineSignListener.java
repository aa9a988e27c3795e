package com.dalvoza.androidsdk.domain.listeners;

/** Opens online signing of an envelope created from a template. */
public interface OnlineSignListener {
    void handleSignOnline(android.app.Activity activity, String envelopeId, com.dalvoza.androidsdk.listeners.DSOnlineSigningListener listener);
}
