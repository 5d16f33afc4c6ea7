package app.ads;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.*;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.controller.DownloadController;
import app.dao.DownloadDao;
import rx.functions.Action1;
import zlc.season.rxdownload.RxDownload;
import zlc.season.rxdownload.entity.DownloadEvent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The download jobs as the screens start them through DownloadManager, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadJobsTest {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The first request for stallPath sends half its bytes and the rest only after release. */
    private String stallPath;
    private final CountDownLatch stalled = new CountDownLatch(1), release = new CountDownLatch(1), served = new CountDownLatch(1);
    private HttpServer server;
    private String base, dir;
    private Activity activity;
    private DownloadManager manager;
    private final List<Integer> flags = Collections.synchronizedList(new ArrayList<Integer>());
    private final Action1<DownloadEvent> record = event -> flags.add(event.getFlag());

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{DownloadManager.class, DownloadServiceBridge.class, app.core.download.tools.DownloadManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RealmHolder.resetConfig();
        RealmHolder.initRealm(app);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = DownloadManager.getInstance(activity);
        dir = new File(app.getCacheDir(), "dl").getPath() + "/";
        new File(dir, "video").mkdirs();
        AppUtils.setStringPreference(app, "set_save_path", dir);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), range = ex.getRequestHeaders().getFirst("Range");
            requests.add(path + " " + range);
            byte[] body = files.get(path);
            int from = 0, to = body.length - 1;
            if (range != null) {
                String[] r = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            int length = to - from + 1, half = length / 2;
            ex.sendResponseHeaders(range != null ? 206 : 200, length);
            boolean stall = path.equals(stallPath) && stalled.getCount() > 0;
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, half);
                out.flush();
                if (stall) {
                    stalled.countDown();
                    release.await(20, TimeUnit.SECONDS);
                }
                out.write(body, from + half, length - half);
            } catch (IOException | InterruptedException ignored) {
                // a paused client hangs up
            } finally {
                if (stall) served.countDown();
            }
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    /** BrowserActivity's download of a chosen file, paused and resumed as the Downloads list does, then deleted from it. */
    @Test
    public void plainFileDownloadsPausesResumesAndDeletes() throws Exception {
        byte[] data = random(200_000);
        files.put("/file.bin", data);
        stallPath = "/file.bin";
        String url = base + "/file.bin";
        List<String> added = new ArrayList<>();
        manager.downloadWithUniqueName(activity, url, null, "clip", "bin", dir, listener(added));
        await(() -> !added.isEmpty());
        assertEquals("clip.bin", added.get(0));
        manager.observeTask(url, null, record);
        File file = new File(dir, "clip.bin");
        assertTrue(stalled.await(10, TimeUnit.SECONDS));
        await(() -> file.length() > 0);

        manager.pauseTask(url, null, null);
        await(() -> flags.contains(9993));
        release.countDown();
        assertTrue(served.await(10, TimeUnit.SECONDS));
        manager.download(activity, url, null, "clip.bin", dir, listener(added));
        await(() -> last() == 9995);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertTrue(requests.stream().anyMatch(r -> r.matches("/file.bin bytes=[1-9]\\d*-")));

        DownloadTask task = new DownloadTask();
        task.setUrl(url);
        task.setFilePath(dir + "clip.bin");
        task.setId(DownloadDao.nextId());
        DownloadDao.saveSafely(task);
        new DownloadController(activity).deleteDownloads(DownloadDao.findAll(), Collections.singleton(0), true);
        await(() -> !file.exists());
        assertTrue(DownloadDao.findAll().isEmpty());
        assertTrue(RxDownload.getInstance().getDownloadRecord(url).isEmpty().toBlocking().single());
    }

    /** FloatParseActivity's download of an HLS stream with AES-128 pieces, paused and resumed from the kept pieces. */
    @Test
    public void hlsStreamDecryptsAndResumesFromKeptPieces() throws Exception {
        byte[] key = random(16);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n");
        for (int i = 0; i < 3; i++) {
            byte[] piece = random(30_000 + i);
            plain.write(piece);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[16];
            iv[15] = (byte) i;
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            files.put("/hls/seg" + i + ".ts", cipher.doFinal(piece));
            playlist.append("#EXTINF:10,\nseg").append(i).append(".ts\n");
        }
        files.put("/hls/v.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes());
        files.put("/hls/key.bin", key);
        stallPath = "/hls/seg1.ts";
        String url = base + "/hls/v.m3u8";
        DownloadTask task = new DownloadTask();
        task.setUrl(url);
        task.setTitle("clip");
        task.setExtension("ts");
        task.setMediaType("video");
        List<DownloadTask> added = new ArrayList<>();
        manager.downloadTasks(activity, Collections.singletonList(task), listener(added));
        await(() -> !added.isEmpty());
        manager.observeTask(url, null, record);
        assertTrue(stalled.await(10, TimeUnit.SECONDS));

        manager.pauseTask(url, null, null);
        await(() -> flags.contains(9993));
        release.countDown();
        assertTrue(served.await(10, TimeUnit.SECONDS));
        Thread.sleep(300);
        manager.download(activity, url, task.getExtraUrl(), task.getSaveName(), task.getSavePath(), null);
        await(() -> last() == 9995);
        assertArrayEquals(plain.toByteArray(), Files.readAllBytes(new File(task.getFilePath()).toPath()));
        assertEquals(1, Collections.frequency(requests, "/hls/seg0.ts null"));
    }

    /** FloatParseActivity's download of a video whose audio is a separate stream: four ranged audio requests, then one muxed file. */
    @Test
    public void videoWithSeparateAudioIsMuxed() throws Exception {
        files.put("/video.mp4", mp4("vide", new VisualSampleEntry("avc1"), "picture".getBytes()));
        files.put("/audio.m4a", mp4("soun", new AudioSampleEntry("mp4a"), "sound".getBytes()));
        DownloadTask task = new DownloadTask();
        task.setUrl(base + "/video.mp4");
        task.setAudioUrl(base + "/audio.m4a");
        task.setTitle("clip");
        task.setExtension("mp4");
        task.setMediaType("video");
        List<DownloadTask> added = new ArrayList<>();
        manager.downloadTasks(activity, Collections.singletonList(task), listener(added));
        await(() -> !added.isEmpty());
        manager.observeTask(task.getUrl(), task.getExtraUrl(), record);
        await(() -> last() == 9995 || last() == 9996);
        assertEquals(9995, last());

        Movie movie = MovieCreator.build(task.getFilePath());
        HashSet<String> tracks = new HashSet<>();
        for (Track track : movie.getTracks()) {
            Sample sample = track.getSamples().get(0);
            byte[] bytes = new byte[(int) sample.getSize()];
            sample.asByteBuffer().get(bytes);
            tracks.add(track.getHandler() + ":" + new String(bytes));
        }
        assertEquals(new HashSet<>(Arrays.asList("vide:picture", "soun:sound")), tracks);
        long ranged = requests.stream().filter(r -> r.matches("/audio.m4a bytes=\\d+-\\d+")).count();
        assertEquals(4, ranged);
    }

    private int last() {
        synchronized (flags) {
            return flags.isEmpty() ? 0 : flags.get(flags.size() - 1);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /** Collects the tasks or the file names the listener is given. */
    private static DownloadManager.DownloadListener2 listener(List added) {
        return new DownloadManager.DownloadListener2() {
            @Override
            public void onTasksAdded(List<DownloadTask> values) {
                added.addAll(values);
            }

            @Override
            public void onTaskAdded(String name, String savePath) {
                added.add(name);
            }
        };
    }

    /** An MP4 file with one track of one sample. */
    private static byte[] mp4(String handler, AbstractSampleEntry entry, byte[] data) throws Exception {
        SampleDescriptionBox description = new SampleDescriptionBox();
        description.addBox(entry);
        TrackMetaData meta = new TrackMetaData();
        meta.setTimescale(1000);
        Movie movie = new Movie();
        movie.addTrack(new AbstractTrack(handler) {
            public SampleDescriptionBox getSampleDescriptionBox() {
                return description;
            }

            public long[] getSampleDurations() {
                return new long[]{1000};
            }

            public TrackMetaData getTrackMetaData() {
                return meta;
            }

            public String getHandler() {
                return handler;
            }

            public List<Sample> getSamples() {
                return Collections.<Sample>singletonList(new SampleImpl(ByteBuffer.wrap(data)));
            }

            public void close() {
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DefaultMp4Builder().build(movie).writeContainer(Channels.newChannel(out));
        return out.toByteArray();
    }
}
