package com.dalvoza.androidsdk.listeners;

/**
 * Callbacks of a captive signing session (launched with DSSigningDelegate.launchCaptiveSigning);
 * the same events as online signing.
 */
public interface DSCaptiveSigningListener extends DSOnlineSigningListener {
}
