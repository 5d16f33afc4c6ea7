package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    /** Runs the main looper while background work (server calls, downloads) finishes; fails after a minute. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 600 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }
}
