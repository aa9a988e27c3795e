package portal.aqua.rest;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

// Mode 0 checks hosts for the auth client, any other mode for the API client
public final class ApiHostnameVerifier implements HostnameVerifier {
    public final int mode;


    /**
     * ApiClient passes 0 for the auth client and 1 for the API client.
     */
    public ApiHostnameVerifier(int mode) {
        this.mode = mode;
    }

    public final boolean verify(String hostName, SSLSession session) {
        switch (this.mode) {
            // Any mode other than 0, including negative values, falls here.
            default: {

                return ApiClient.verifyForClient(hostName, session);
            }
            case 0: {

                return ApiClient.verifyForAuth(hostName, session);
            }
        }
    }
}
