package portal.aqua;

import java.io.IOException;
import java.io.UncheckedIOException;

import server.ESignServer;
import server.PortalServer;

/** Starts the portal and e-sign stand-ins once per test JVM and points the app's base-URL setting at the portal. */
public final class StandIns {
    public static PortalServer portal;
    public static ESignServer esign;

    private StandIns() {}

    public static synchronized PortalServer start() {
        if (portal == null) {
            try {
                portal = PortalServer.start(0);
                esign = ESignServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("portal.baseUrl", portal.baseUrl().replaceAll("/$", ""));
        return portal;
    }
}
