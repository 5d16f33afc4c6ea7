package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import app.ads.DownloadManager;
import app.ads.DownloadServiceBridge;
import app.ads.RealmHolder;
import app.ads.UserAccount;

import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.service.DownloadService;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the tests share: the server replacement (one per JVM, whichever Robolectric sandbox asks
 * first), the main-looper waits, the sign-in and the download stack.
 */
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

    /** Runs the main looper for two seconds, for a test that checks what background work leaves undone. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the stand-in sign-in screen that {@code from} started and hands its result back as the app does. */
    public static void finishSignIn(Activity from) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        if (from.getClass() == Activity.class) {
            UserAccount.getInstance().onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } else {
            shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
    }

    /** Signs in from {@code host} with the stand-in of Facebook (10001) or Google (10002), then logs in to the server. */
    public static VideoMetadata signIn(Activity host, int type) throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        UserAccount.getInstance().setCallback(new UserAccount.LoginCallback() {
            public void onSuccess(String msg) { result.set("ok"); }
            public void onError(String error) { result.set(error); }
        });
        UserAccount.getInstance().startLogin(host, type);
        finishSignIn(host);
        waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
        return UserAccount.getInstance().getUser();
    }

    /** The download stack as a new process has it: the managers' singletons cleared, Realm opened and DownloadService bound. */
    public static void startDownloads(Application app) throws Exception {
        for (Class<?> c : new Class<?>[]{DownloadManager.class, DownloadServiceBridge.class, app.core.download.tools.DownloadManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RealmHolder.resetConfig();
        RealmHolder.initRealm(app);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
    }
}
