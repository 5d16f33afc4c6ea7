package com.norvevex.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.FloatWindow;
import app.ads.OfferConfig;
import app.ads.UserAccount;

import com.norvevex.premium.activity.MainActivity;
import com.norvevex.premium.activity.NorvevexAplication;
import com.norvevex.premium.activity.SplashActivity;
import com.norvevex.premium.adapter.PlaylistAdapter;
import com.norvevex.premium.bean.ErrorInfo;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.service.FloatWindowService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.TestServer;

/** The start: application, launcher, splash, home screen, drawer, shared text and copied links. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        // Robolectric keeps static fields from test to test; a new process has the site list to import.
        Field enabled = OfferConfig.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Starts the app as Android does: the manifest's launcher, through the splash, to its next screen. */
    private MainActivity launch() throws Exception {
        TestServer.start();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Intent next = Start.runSplash(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static String started(MainActivity main) {
        Intent i = shadowOf(main).getNextStartedActivity();
        if (i == null) return null;
        if (i.getComponent() == null) return i.getAction() + (i.getData() != null ? " " + i.getData() : "");
        String name = i.getComponent().getShortClassName().replace(".activity.", "");
        return i.hasExtra("index") ? name + " " + i.getIntExtra("index", -1) : name;
    }

    @Test
    public void launchShowsBuiltInSitesOnHomeGrid() throws Exception {
        assertTrue(app instanceof NorvevexAplication);
        MainActivity main = launch();
        // the built-in sites marked for the home screen, in rank order, under the header
        TreeMap<Integer, String> expected = new TreeMap<>();
        JSONArray sites = new JSONArray(OfferConfig.getOffers());
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.getJSONObject(i);
            if (site.getBoolean("atHome")) expected.put(site.getInt("rank"), site.getString("title"));
        }
        PlaylistAdapter grid = (PlaylistAdapter) ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 1; i < grid.getItemCount(); i++) shown.add(grid.getItemAt(i).getTitle());
        assertEquals(new ArrayList<>(expected.values()), shown);
        // the splash stored the server's remote settings, SoundCloud's client id among them
        TestServer.waitFor(() -> !AppUtils.getStringPreference(app, "sc", "").isEmpty());
    }

    @Test
    public void tapOnSiteOpensBrowserWithItsUrl() throws Exception {
        MainActivity main = launch();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        RecyclerView grid = main.findViewById(R.id.my_recycler_view);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.norvevex.premium.activity.BrowserActivity", intent.getComponent().getClassName());
        assertEquals(((PlaylistAdapter) grid.getAdapter()).getItemAt(1).getUrl(), intent.getStringExtra("url"));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        MainActivity main = launch();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        // a session left by an earlier sign-in in this JVM opens the account screens instead
        boolean signedIn = UserAccount.getInstance().isLoggedIn(main);
        String[][] items = {
                {"0", "Music", "MyFilesActivity 2"}, {"1", "Videos", "MyFilesActivity 1"},
                {"2", "Downloads", "MyFilesActivity"}, {"3", "Safe box", "SafeActivity"},
                {"5", "My account", signedIn ? "ProfileActivity" : null}, {"6", "Earn credit", "OfferWallActivity"},
                {"7", "Share the app", signedIn ? "SharePageActivity" : Intent.ACTION_CHOOSER},
                {"9", "Facebook", "android.intent.action.VIEW https://www.facebook.com/"},
                {"10", "Instagram", "android.intent.action.VIEW https://www.instagram.com/"},
                {"11", "Forum", "android.intent.action.VIEW https://forum.downloader.example/"},
                {"13", "Settings", "SettingActivity"}, {"14", "About", null}, {"15", "Exit", null}};
        ListView menu = main.findViewById(R.id.menu_listview);
        for (String[] item : items) {
            int position = Integer.parseInt(item[0]);
            assertEquals(item[1], ((ErrorInfo) menu.getAdapter().getItem(position)).getText());
            ShadowDialog.reset();
            menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
            assertEquals(item[1], item[2], started(main));
            // without an account "My account" asks to sign in, "About" shows the version, "Exit" ends
            if (item[2] == null) assertTrue(item[1], position == 15 ? main.isFinishing() : ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void sharedTextWithUrlOpensBrowser() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://vimeo.com/76979871 now");
        share.setComponent(app.getPackageManager().resolveActivity(share, 0).activityInfo.getComponentName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.norvevex.premium.activity.BrowserActivity", intent.getComponent().getClassName());
        assertEquals("https://vimeo.com/76979871", intent.getStringExtra("url"));
    }

    @Test
    public void copiedSupportedLinkShowsFloatButton() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see https://example.com/page"));
        assertTrue(!FloatWindow.isShown());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see https://www.youtube.com/watch?v=AbCdEfGhIjK"));
        assertTrue(FloatWindow.isShown());
        // the home screen shows its own float button for the link on the clipboard
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_float).getVisibility());
    }
}
