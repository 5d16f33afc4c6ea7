package server;

import java.io.File;

/** The server replacement for the tests: one per JVM, whichever Robolectric sandbox asks first. */
public final class TestServer {
    private TestServer() {
    }

    /** Call it within a test (or its setUp), after Robolectric has installed Conscrypt, which the server's TLS then uses. */
    public static void start() throws Exception {
        if (System.getProperty("server.started") == null) {
            Server.start(new File(System.getProperty("server.home")), 443);
            System.setProperty("server.started", "true");
        }
    }
}
