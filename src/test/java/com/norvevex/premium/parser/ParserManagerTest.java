package com.norvevex.premium.parser;

import static server.TestServer.waitFor;
import static com.norvevex.premium.parser.Sites.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvevex.premium.bean.DownloadTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Subscriber;

/** One family of parsers per test: each parses a page made for it, served under the site's name. */
@RunWith(RobolectricTestRunner.class)
public class ParserManagerTest {
    private final ParserManager manager = ParserManager.getInstance();

    /** Parses as FloatParseActivity does and returns the info it reads, or null on an error. */
    private JSONObject parse(String url) throws Exception {
        assertTrue(url, manager.isSupported(url));
        final AtomicReference<Object> reply = new AtomicReference<>();
        manager.parse(url, new Subscriber<JSONObject>() {
            public void onCompleted() { }
            public void onError(Throwable e) { reply.set(e); }
            public void onNext(JSONObject jo) { reply.set(jo); }
        });
        waitFor(() -> reply.get() != null);
        JSONObject jo = (JSONObject) reply.get();
        assertEquals(0, ParserManager.getCode(jo));
        return ParserManager.extractInfo(jo);
    }

    private static String urls(List<DownloadTask> tasks) {
        StringBuilder sb = new StringBuilder();
        for (DownloadTask t : tasks) sb.append(t.getType()).append(' ').append(t.getFormat()).append(' ').append(t.getQuality()).append(' ').append(t.getUrl()).append('\n');
        return sb.toString();
    }

    @Test
    public void pageScraperListsStreams() throws Exception {
        page("www.xnxx.com", "/video-abc12/clip", "<meta property=\"og:title\" content=\"Clip\"/><meta property=\"og:duration\" content=\"61\"/>\n"
                + "<script>html5player.setVideoUrlLow('https://www.xnxx.com/low.mp4');\nhtml5player.setVideoUrlHigh('https://www.xnxx.com/high.mp4');</script>");
        JSONObject info = parse("https://www.xnxx.com/video-abc12/clip");
        assertEquals("Clip", ParserManager.getTitle(info));
        assertEquals(61, ParserManager.getDuration(info));
        assertEquals("video mp4 240 https://www.xnxx.com/low.mp4\nvideo mp4 360 https://www.xnxx.com/high.mp4\n", urls(ParserManager.parseVideoList(info)));
    }

    @Test
    public void pageScriptRunsInScriptEngine() throws Exception {
        // The stream URL exists only once the page's script has run.
        page("pornhub.com", "/embed/ph5A1", "<html><script>\nvar flashvars = {\"video_title\":\"Hub\",\"image_url\":\"t.jpg\",\"video_duration\":\"75\",\"mediaDefinitions\":[\n"
                + "{\"format\":\"hls\",\"videoUrl\":\"https://pornhub.com/m.m3u8\"},{\"format\":\"mp4\",\"quality\":\"720p\",\"videoUrl\":\"\"}]};\n"
                + "var q = 7 * 100 + 20;\nflashvars.mediaDefinitions[1].videoUrl = \"https://pornhub.com/v\" + q + \".mp4\";\n</script></html>");
        JSONObject info = parse("https://www.pornhub.com/view_video.php?viewkey=ph5A1");
        assertEquals("Hub", ParserManager.getTitle(info));
        assertEquals(75, ParserManager.getDuration(info));
        assertEquals("video mp4 720 https://pornhub.com/v720.mp4\n", urls(ParserManager.parseVideoList(info)));
    }

    @Test
    public void apiAndPlaylistGiveVariants() throws Exception {
        page("account.hotstar.com", "/AVS/besc", "{\"resultObj\":{\"contentInfo\":[{\"episodeTitle\":\"Ep 1\",\"duration\":1320}]}}");
        page("getcdn.hotstar.com", "/AVS/besc", "{\"resultObj\":{\"src\":\"https://getcdn.hotstar.com/hls/master.m3u8\"}}");
        page("getcdn.hotstar.com", "/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n360/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2400000,RESOLUTION=1280x720\n720/index.m3u8\n");
        JSONObject info = parse("https://www.hotstar.com/tv/show/s-1/ep-1/1000012345");
        assertEquals("Ep 1", ParserManager.getTitle(info));
        assertEquals(1320, ParserManager.getDuration(info));
        assertEquals("video mp4 360 https://getcdn.hotstar.com/hls/360/index.m3u8\nvideo mp4 720 https://getcdn.hotstar.com/hls/720/index.m3u8\n",
                urls(ParserManager.parseVideoList(info)));
    }

    @Test
    public void embeddedVideoIsHandedToYoutube() throws Exception {
        page("9gag.com", "/tv/p/aBc123", "<div data-external-id=\"dQw4w9WgXcQ\"></div>");
        page("www.youtube.com", "/watch", "<script>var ytInitialPlayerResponse = {\"videoDetails\":{\"title\":\"Song\",\"lengthSeconds\":\"212\",\"thumbnail\":{\"thumbnails\":[{\"url\":\"s.jpg\"}]}},"
                + "\"streamingData\":{\"formats\":[{\"url\":\"https://www.youtube.com/v.mp4\",\"mimeType\":\"video/mp4; codecs=\\\"avc1, mp4a\\\"\",\"width\":640,\"height\":360}],"
                + "\"adaptiveFormats\":[{\"url\":\"https://www.youtube.com/v1080.mp4\",\"mimeType\":\"video/mp4\",\"height\":1080},{\"url\":\"https://www.youtube.com/a.m4a\",\"mimeType\":\"audio/mp4\"},"
                + "{\"signatureCipher\":\"s=1\",\"mimeType\":\"audio/webm\"}]}};var x = {};</script>");
        JSONObject info = parse("https://9gag.com/tv/p/aBc123");
        assertEquals("Song", ParserManager.getTitle(info));
        assertEquals("video mp4 360 https://www.youtube.com/v.mp4\nvideo mp4 1080 https://www.youtube.com/v1080.mp4\n", urls(ParserManager.parseVideoList(info)));
        assertEquals("audio m4a 0 https://www.youtube.com/a.m4a\n", urls(ParserManager.parseAudioList(info)));
    }

    @Test
    public void ordinaryUrlFormsAreSupported() {
        assertTrue(manager.isSupported("https://www.twitter.com/user/status/123456789012345678"));
        assertTrue(manager.isSupported("https://www.xhamster.com/videos/a-clip-123"));
        assertTrue(manager.isSupported("https://youtu.be/dQw4w9WgXcQ"));
        assertFalse(manager.isSupported("https://www.youtube.com/feed/trending"));
        assertFalse(manager.isSupported("https://example.com/video/1"));
    }
}
