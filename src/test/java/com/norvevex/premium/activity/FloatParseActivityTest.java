package com.norvevex.premium.activity;

import static server.TestServer.waitFor;
import static com.norvevex.premium.parser.Sites.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.parser.ParserManager;

import app.dao.DownloadDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TestServer;

/** The sheet, opened as the float button and the browser open it: the URL set, then the screen. */
@RunWith(RobolectricTestRunner.class)
public class FloatParseActivityTest {

    private FloatParseActivity open(String url) {
        ParserManager.getInstance().setUrl(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatParseActivity.class)
                .putExtra(Intent.EXTRA_TEXT, url).putExtra("isFromFloatWindow", true);
        return Robolectric.buildActivity(FloatParseActivity.class, intent).setup().get();
    }

    @Test
    public void selectingAnItemStartsItsDownload() throws Exception {
        page("www.xnxx.com", "/video-sheet1/clip", "<meta property=\"og:title\" content=\"Sheet clip\"/>\n"
                + "<script>html5player.setVideoUrlHigh('https://www.xnxx.com/sheet.mp4');</script>");
        page("www.xnxx.com", "/sheet.mp4", "MP4DATA");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("https://www.xnxx.com/video-sheet1/clip");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_downloads2) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.lv_downloads2);
        TextView header = list.getAdapter().getView(0, null, list).findViewById(R.id.spliter_text);
        assertEquals(sheet.getContext().getString(R.string.videos), header.getText().toString());

        list.getAdapter().getView(1, null, list).findViewById(R.id.content_layout).performClick();
        sheet.findViewById(R.id.footer).performClick();
        // Off Wi-Fi the app asks first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();

        waitFor(() -> {
            DownloadTask task = DownloadDao.findByUrl("https://www.xnxx.com/sheet.mp4");
            return task != null && new File(task.getFilePath()).length() == 7;
        });
        DownloadTask task = DownloadDao.findByUrl("https://www.xnxx.com/sheet.mp4");
        assertEquals("MP4DATA", new String(Files.readAllBytes(new File(task.getFilePath()).toPath())));
    }

    @Test
    public void aDeniedStoragePermissionStartsNoDownload() throws Exception {
        page("www.xnxx.com", "/video-sheet2/clip", "<meta property=\"og:title\" content=\"Denied clip\"/>\n"
                + "<script>html5player.setVideoUrlHigh('https://www.xnxx.com/denied.mp4');</script>");
        FloatParseActivity a = open("https://www.xnxx.com/video-sheet2/clip");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_downloads2) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.lv_downloads2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.content_layout).performClick();
        sheet.findViewById(R.id.footer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        waitFor(() -> a.getFragmentManager().findFragmentByTag("RxPermissions") != null);
        a.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 " + a.getString(R.string.downloading_tip), ShadowToast.getTextOfLatestToast());
        assertNull(DownloadDao.findByUrl("https://www.xnxx.com/denied.mp4"));
    }

    @Test
    public void videoOnlyFormatIsQueuedWithBestAudio() throws Exception {
        page("www.youtube.com", "/watch", "<script>var ytInitialPlayerResponse = {\"videoDetails\":{\"title\":\"Song\",\"thumbnail\":{\"thumbnails\":[{\"url\":\"s.jpg\"}]}},"
                + "\"streamingData\":{\"formats\":[{\"url\":\"https://www.youtube.com/v.mp4\",\"mimeType\":\"video/mp4\",\"height\":360}],\"adaptiveFormats\":["
                + "{\"url\":\"https://www.youtube.com/v1080.mp4\",\"mimeType\":\"video/mp4\",\"height\":1080},{\"url\":\"https://www.youtube.com/lo.m4a\",\"mimeType\":\"audio/mp4\",\"bitrate\":48000},"
                + "{\"url\":\"https://www.youtube.com/hi.m4a\",\"mimeType\":\"audio/mp4\",\"bitrate\":128000},"
                + "{\"url\":\"https://www.youtube.com/opus.webm\",\"mimeType\":\"audio/webm; codecs=\\\"opus\\\"\",\"bitrate\":160000},"
                + "{\"url\":\"https://www.youtube.com/v1440.webm\",\"mimeType\":\"video/webm\",\"height\":1440}]}};</script>");
        TestServer.startDownloads(RuntimeEnvironment.getApplication());
        open("https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_downloads2) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.lv_downloads2);
        // Audio header, three audio rows, video header, then videos by height: 360, 1080 (no WebM video-only).
        list.getAdapter().getView(6, null, list).findViewById(R.id.content_layout).performClick();
        sheet.findViewById(R.id.footer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();

        waitFor(() -> DownloadDao.findByUrl("https://www.youtube.com/v1080.mp4") != null);
        assertEquals("https://www.youtube.com/hi.m4a", DownloadDao.findByUrl("https://www.youtube.com/v1080.mp4").getExtraUrl());
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void unsupportedUrlShowsParseError() {
        FloatParseActivity activity = open("https://example.com/page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
