package com.norvevex.premium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevex.premium.activity.MainActivity;
import com.norvevex.premium.adapter.PlaylistAdapter;
import com.norvevex.premium.bean.ErrorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.TestServer;

/**
 * The start command (README): starts the server replacement, launches the manifest's launcher
 * (SplashActivity) as Android does, runs through the splash to MainActivity, prints each screen
 * and what the home grid shows, and saves a picture of the home screen (start.picture, default
 * target/home.png).
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the main looper (and the io threads' work) until the splash hands on, at most 30 s. */
    static Intent runSplash(Activity splash) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            TestServer.start();
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getSimpleName());
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class), launcher).setup().get();
            System.out.println("Screen: " + splash.getLocalClassName());
            Intent next = runSplash(splash);
            if (next == null) throw new AssertionError("the splash did not hand on");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            System.out.println("Screen: " + main.getLocalClassName());
            // the update check answers within a few seconds; a newer release opens its prompt
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            for (Intent opened; (opened = shadowOf(main).getNextStartedActivity()) != null; ) {
                System.out.println("Screen opened from the home screen: " + opened.getComponent().getShortClassName());
            }

            View home = main.getWindow().getDecorView();
            StringBuilder header = new StringBuilder();
            for (int id : new int[]{R.id.site_youtube, R.id.site_facebook, R.id.site_soundcloud, R.id.site_twitter}) {
                header.append(header.length() > 0 ? ", " : "").append(((TextView) home.findViewById(id)).getText());
            }
            System.out.println("Home grid, header: " + header);
            PlaylistAdapter grid = (PlaylistAdapter) ((RecyclerView) home.findViewById(R.id.my_recycler_view)).getAdapter();
            StringBuilder sites = new StringBuilder();
            for (int i = 1; i < grid.getItemCount(); i++) {
                sites.append(i > 1 ? ", " : "").append(grid.getItemAt(i).getTitle()).append(" <").append(grid.getItemAt(i).getUrl()).append(">");
            }
            System.out.println("Home grid, sites (" + (grid.getItemCount() - 1) + "): " + sites);
            ListView menu = home.findViewById(R.id.menu_listview);
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                ErrorInfo item = (ErrorInfo) menu.getAdapter().getItem(i);
                if (item.getViewType() == 0) items.append(items.length() > 0 ? ", " : "").append(item.getText());
            }
            System.out.println("Drawer menu: " + items);

            Bitmap picture = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
            home.draw(new Canvas(picture));
            File file = new File(System.getProperty("start.picture", "target/home.png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the home screen: " + file.getAbsolutePath());
        }
    }
}
