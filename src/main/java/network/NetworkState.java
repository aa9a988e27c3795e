/*
 * Immutable value of four network flags with field-by-field equality, a matching hash and a
 * readable toString, so equal states compare and hash alike.
 */
package network;

public final class NetworkState {
    public final boolean isConnected;
    public final boolean isValidated;
    public final boolean isMetered;
    public final boolean isNotRoaming;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkState)) {
            return false;
        }
        NetworkState networkStateFromNetwork = (NetworkState) obj;
        if (this.isConnected != networkStateFromNetwork.isConnected) {
            return false;
        }
        if (this.isValidated != networkStateFromNetwork.isValidated) {
            return false;
        }
        if (this.isMetered != networkStateFromNetwork.isMetered) {
            return false;
        }
        return this.isNotRoaming == networkStateFromNetwork.isNotRoaming;
    }

    @Override
    public final int hashCode() {
        // Each flag counts as 1 or 0 in a base-31 sum. With all four true the result goes 1, 32,
        // 993 and ends at 30784.
        int result = this.isConnected ? 1 : 0;
        result = result * 31 + (this.isValidated ? 1 : 0);
        result = result * 31 + (this.isMetered ? 1 : 0);
        return result * 31 + (this.isNotRoaming ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "NetworkState(isConnected=" + this.isConnected + ", isValidated=" + this.isValidated + ", isMetered=" + this.isMetered + ", isNotRoaming=" + this.isNotRoaming + ")";
    }
}
