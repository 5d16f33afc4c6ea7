package com.norvevex.premium.activity;

import static server.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.parser.ParserManager;
import com.norvevex.premium.service.MyFirebaseMessagingService;
import com.norvevex.premium.service.UpdateService;

import app.ads.DownloadManager;
import app.controller.AppController;
import app.dao.DownloadDao;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.TestServer;

/** Settings, the folder picker, the app update and push messages, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdatePushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The folder list's row whose name starts with the given text. */
    private static View row(RecyclerView list, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.folderName)).getText().toString().startsWith(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void wifiOnlyTurnedOffOnTheScreenDownloadsWithoutAsking() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.set_layout_wifi).performClick();

        TestServer.start();
        File site = new File(System.getProperty("server.home"), "sites/www.xnxx.com");
        new File(site, "video-set1").mkdirs();
        Files.write(new File(site, "video-set1/clip").toPath(), ("<meta property=\"og:title\" content=\"Set clip\"/>\n"
                + "<script>html5player.setVideoUrlHigh('https://www.xnxx.com/set.mp4');</script>").getBytes());
        Files.write(new File(site, "set.mp4").toPath(), "SETDATA".getBytes());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ParserManager.getInstance().setUrl("https://www.xnxx.com/video-set1/clip");
        Robolectric.buildActivity(FloatParseActivity.class, new Intent(app, FloatParseActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "https://www.xnxx.com/video-set1/clip").putExtra("isFromFloatWindow", true)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_downloads2) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.lv_downloads2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.content_layout).performClick();
        sheet.findViewById(R.id.footer).performClick();

        // Off Wi-Fi, with the setting on, a warning would come first (and nothing would download).
        waitFor(() -> DownloadDao.findByUrl("https://www.xnxx.com/set.mp4") != null);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));
    }

    @Test
    public void chosenFolderBecomesTheDownloadPath() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.set_layout_download_path).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        FolderSelectActivity picker = Robolectric.buildActivity(FolderSelectActivity.class, request.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.history_list);

        // Into the internal storage, a new folder there, then its radio button and "ok".
        row(list, "Internal Storage").performClick();
        picker.findViewById(R.id.new_folder).performClick();
        ((EditText) dialog().findViewById(R.id.folder_name_input)).setText("Music");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(list, "Music").findViewById(R.id.folderRadio).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(settings).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(AppUtils.getExternalStorageDir() + "/Music/video/", DownloadManager.getDownloadPath(settings, "video"));
    }

    @Test
    public void newerVersionOpensUpdateScreenAndOnlyTheRightFileIsInstalled() throws Exception {
        TestServer.start();
        File apk = new File(System.getProperty("server.home"), "releases/99-9.9.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "version 9.9".getBytes());
        try {
            Activity main = Robolectric.buildActivity(Activity.class).setup().get();
            new AppController(main).checkForUpdate();
            Intent[] started = new Intent[1];
            waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(UpdateActivity.class.getName(), started[0].getComponent().getClassName());
            UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, started[0]).setup().get();
            assertEquals("Version: 9.9", ((TextView) update.findViewById(R.id.version)).getText().toString());

            // A file at the save path with another md5 is not installed: the update downloads it again.
            File saved = new File(Environment.getExternalStorageDirectory(), "Norvevex/temp/norvevex_apk_99.apk");
            saved.getParentFile().mkdirs();
            Files.write(saved.toPath(), "broken".getBytes());
            update.findViewById(R.id.update_button).performClick();
            assertNull(shadowOf(app).getNextStartedActivity());
            Intent download = shadowOf(app).getNextStartedService();
            Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
            waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Uri.fromFile(saved), started[0].getData());
            assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));

            // The downloaded file has the server's md5: the screen hands it to the installer.
            update = Robolectric.buildActivity(UpdateActivity.class, update.getIntent()).setup().get();
            update.findViewById(R.id.update_button).performClick();
            assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        } finally {
            apk.delete();
        }
    }

    @Test
    public void websitePushShowsNotificationThatOpensTheBrowser() {
        String url = "https://m.youtube.com/watch?v=push1";
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("type", "website").putExtra("jump", url).putExtra("pic", "").putExtra("time", "0")
                .putExtra("title", "New videos").putExtra("desc", "Watch now")).create().startCommand(0, 1);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent browser;
        do {
            browser = shadowOf(main).getNextStartedActivity();
        } while (!BrowserActivity.class.getName().equals(browser.getComponent().getClassName()));
        assertEquals(url, browser.getStringExtra("url"));
    }
}
