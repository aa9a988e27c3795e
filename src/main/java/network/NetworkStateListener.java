/*
 * Receives each network event together with a work scope.
 */
package network;

import work.WorkScope;

public interface NetworkStateListener {
    void onStateChanged(WorkScope scope, NetworkEvent networkEvent);
}
