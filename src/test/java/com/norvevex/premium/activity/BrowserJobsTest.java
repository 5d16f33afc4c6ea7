package com.norvevex.premium.activity;

import static server.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.OfferConfig;
import app.controller.WebsiteActionHandler;
import app.dao.DownloadDao;
import app.dao.HomeRankUtil;

import com.norvevex.premium.R;
import com.norvevex.premium.adapter.BookmarkListAdapter;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.ThumbnailRecord;
import com.norvevex.premium.common.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.FileServer;
import server.TestServer;

/** The browser, address, search, site list and suggestion screens, driven as a user and a page load would. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static BrowserActivity browse(String url) {
        return Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.main_webview));
    }

    private static EditUrlActivity addressScreen() {
        return Robolectric.buildActivity(EditUrlActivity.class).setup().get();
    }

    private static Intent submit(EditUrlActivity edit, String text) {
        ((EditText) edit.findViewById(R.id.url)).setText(text);
        edit.findViewById(R.id.go).performClick();
        return next(edit);
    }

    @Test
    public void wordsOpenSearchAndAUrlOpensTheBrowser() {
        Intent search = submit(addressScreen(), "funny cats");
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ShadowWebView page = web(results);
        assertEquals("https://img.videoapp.example/s/search.html?hl=en&q=funny+cats", page.getLastLoadedUrl());
        WebView view = results.findViewById(R.id.main_webview);
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.com/v/1"));
        assertEquals("https://www.example.com/v/1", next(results).getStringExtra("url"));

        submit(addressScreen(), "cats");
        EditUrlActivity edit = addressScreen();
        ViewGroup history = edit.findViewById(R.id.history_flow);
        assertEquals("cats", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("funny cats", ((TextView) history.getChildAt(1)).getText().toString());
        Intent browser = submit(edit, "www.example.com/v/1");
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("www.example.com/v/1", browser.getStringExtra("url"));
    }

    @Test
    public void aFinishedSupportedPageShowsTheDownloadButtonThatOpensTheSheet() {
        String url = "https://vimeo.com/123456789";
        BrowserActivity browser = browse("https://example.com/");
        ShadowWebView page = web(browser);
        WebView view = browser.findViewById(R.id.main_webview);
        ViewGroup fab = browser.findViewById(R.id.fab);
        page.getWebViewClient().doUpdateVisitedHistory(view, "https://example.com/", false);
        assertEquals(View.GONE, fab.getVisibility());

        page.getWebViewClient().shouldOverrideUrlLoading(view, url);
        page.getWebViewClient().onPageStarted(view, url, null);
        page.getWebViewClient().doUpdateVisitedHistory(view, url, false);
        page.getWebChromeClient().onProgressChanged(view, 100);
        page.getWebViewClient().onPageFinished(view, url);
        ((BrowserActivity.SourceBridge) page.getJavascriptInterface("local_obj")).showSource("<head><title>v</title></head>");
        idle();
        assertEquals("vimeo.com/123456789", ((TextView) browser.findViewById(R.id.top_url_text)).getText().toString());
        assertEquals(View.GONE, browser.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());

        for (int i = 0; i < fab.getChildCount(); i++) {
            if (fab.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton) fab.getChildAt(i).performClick();
        }
        Intent sheet = next(browser);
        assertEquals(FloatParseActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals(url, sheet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPageSavedWithAddToHomeIsOnTheHomeGrid() {
        BrowserActivity browser = browse("https://www.clips.com/page");
        browser.findViewById(R.id.add_bookmark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("https://www.clips.com/page", ((EditText) dialog.findViewById(R.id.site_url)).getText().toString());
        ((EditText) dialog.findViewById(R.id.site_title)).setText("Clips");
        dialog.findViewById(R.id.check_form).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        boolean onGrid = false;
        for (ThumbnailRecord site : new WebsiteActionHandler(browser).getVideoList()) {
            onGrid |= "https://www.clips.com/page".equals(site.getUrl());
        }
        assertTrue(onGrid);
    }

    @Test
    public void aFileThePageOffersIsDownloadedAndListedUnderItsPath() throws Exception {
        byte[] data = new byte[50_000];
        new java.util.Random(1).nextBytes(data);
        try (FileServer files = new FileServer()) {
            files.files.put("/files/clip.mp4", data);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/dl/";
            AppUtils.setStringPreference(RuntimeEnvironment.getApplication(), "set_save_path", dir);
            String url = files.base + "/files/clip.mp4";
            BrowserActivity browser = browse(files.base + "/page");
            web(browser).getDownloadListener().onDownloadStart(url, "", "", "video/mp4", data.length);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("clip.mp4", ((EditText) dialog.findViewById(R.id.file_name)).getText().toString());
            dialog.findViewById(R.id.btn_ok).performClick();

            File file = new File(dir + "video/clip.mp4");
            waitFor(() -> DownloadDao.findAll().size() == 1 && file.length() == data.length);
            DownloadTask task = DownloadDao.findAll().get(0);
            assertEquals(url, task.getUrl());
            assertEquals(file.getPath(), task.getFilePath());
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void theCataloguesHelpPageShowsTheHelpPanel() {
        HomeRankUtil.importRanksFromJson(RuntimeEnvironment.getApplication(), OfferConfig.getOffers());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebsiteActionHandler grid = new WebsiteActionHandler(home);
        for (ThumbnailRecord site : grid.getVideoList()) {
            if ("Instagram".equals(site.getTitle())) grid.openItem(site);
        }
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next(home)).setup().get();
        String url = browser.getLoadUrl();
        web(browser).getWebViewClient().onPageFinished((WebView) browser.findViewById(R.id.main_webview), url);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.extra_cmd).getVisibility());
    }

    @Test
    public void anAddedThenStarredSiteIsOnTheHomeGrid() {
        BookmarkActivity sites = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        sites.findViewById(R.id.add_bookmark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookmark_title)).setText("Clips");
        ((EditText) dialog.findViewById(R.id.bookmark_url)).setText("www.clips.com/new");
        dialog.findViewById(R.id.bt_ok).performClick();
        idle();

        RecyclerView list = sites.findViewById(R.id.recyclerview);
        BookmarkListAdapter adapter = (BookmarkListAdapter) list.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if ("Clips".equals(adapter.getItems().get(i).getTitle())) row = i;
        }
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_action_btn).performClick();

        boolean onGrid = false;
        for (ThumbnailRecord site : new WebsiteActionHandler(sites).getVideoList()) {
            onGrid |= "http://www.clips.com/new".equals(site.getUrl());
        }
        assertTrue(onGrid);
        assertTrue(AppUtils.getBooleanPreference(sites, "home_item_changed", false));
    }

    @Test
    public void aSuggestedSiteReachesTheServer() throws Exception {
        TestServer.start();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        EditText field = suggest.findViewById(R.id.edit_url);
        field.setText("videos.example/new");
        suggest.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(suggest.getString(R.string.suggest_sent_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
    }

    @Test
    public void typingInTheAddressBarShowsTheMatchingSuggestions() throws Exception {
        TestServer.start();
        EditUrlActivity edit = addressScreen();
        ((EditText) edit.findViewById(R.id.url)).setText("coo");
        waitFor(() -> edit.findViewById(R.id.tips_panel).getVisibility() == View.VISIBLE);
        ListView tips = edit.findViewById(R.id.tips_listview);
        assertEquals(2, tips.getAdapter().getCount());
        assertEquals("cooking recipes", tips.getAdapter().getItem(1));
    }
}
