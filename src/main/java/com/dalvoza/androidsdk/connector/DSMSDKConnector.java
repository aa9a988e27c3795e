package com.dalvoza.androidsdk.connector;

import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent;

/**
 * Lets a host that drives offline signing itself hear the SDK's offline events (signing started,
 * disclosure shown, sync done or failed...). Nothing is sent while no connector is set.
 */
public final class DSMSDKConnector {
    /** The connector told about offline signing events, or null. */
    public static OfflineSigningConnector offlineSigningConnector;

    private DSMSDKConnector() {
    }

    public static OfflineSigningConnector getOfflineSigningConnector() { return offlineSigningConnector; }

    public static void setOfflineSigningConnector(OfflineSigningConnector connector) { offlineSigningConnector = connector; }

    /** Receives offline signing events. */
    public interface OfflineSigningConnector {
        void onEvent(DSMOfflineEvent event);
    }
}
