package com.norvevex.premium.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;

import app.ads.DownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

/** Settings, the folder picker, the app update and push messages, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdatePushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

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

}
