package app.ads;

import android.app.Activity;
import android.app.Application;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.*;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.common.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.controller.DownloadController;
import app.dao.DownloadDao;
import rx.functions.Action1;
import server.FileServer;
import server.TestServer;
import zlc.season.rxdownload.RxDownload;
import zlc.season.rxdownload.entity.DownloadEvent;

import static server.TestServer.waitFor;
import static org.junit.Assert.*;

/** The download jobs as the screens start them through DownloadManager, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadJobsTest {
    private FileServer server;
    private String dir;
    private Activity activity;
    private DownloadManager manager;
    private final List<Integer> flags = Collections.synchronizedList(new ArrayList<Integer>());
    private final Action1<DownloadEvent> record = event -> flags.add(event.getFlag());

    @Before
    public void setUp() throws Exception {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        TestServer.startDownloads(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = DownloadManager.getInstance(activity);
        dir = new File(app.getCacheDir(), "dl").getPath() + "/";
        new File(dir, "video").mkdirs();
        AppUtils.setStringPreference(app, "set_save_path", dir);

        server = new FileServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** BrowserActivity's download of a chosen file, paused and resumed as the Downloads list does, then deleted from it. */
    @Test
    public void plainFileDownloadsPausesResumesAndDeletes() throws Exception {
        byte[] data = random(200_000);
        server.files.put("/file.bin", data);
        server.stallPath = "/file.bin";
        String url = server.base + "/file.bin";
        List<String> added = new ArrayList<>();
        manager.downloadWithUniqueName(activity, url, null, "clip", "bin", dir, listener(added));
        waitFor(() -> !added.isEmpty());
        assertEquals("clip.bin", added.get(0));
        manager.observeTask(url, null, record);
        File file = new File(dir, "clip.bin");
        assertTrue(server.stalled.await(10, TimeUnit.SECONDS));
        waitFor(() -> file.length() > 0);

        manager.pauseTask(url, null, null);
        waitFor(() -> flags.contains(9993));
        server.release.countDown();
        assertTrue(server.served.await(10, TimeUnit.SECONDS));
        manager.download(activity, url, null, "clip.bin", dir, listener(added));
        waitFor(() -> last() == 9995);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        DownloadTask task = new DownloadTask();
        task.setUrl(url);
        task.setFilePath(dir + "clip.bin");
        task.setId(DownloadDao.nextId());
        DownloadDao.saveSafely(task);
        new DownloadController(activity).deleteDownloads(DownloadDao.findAll(), Collections.singleton(0), true);
        waitFor(() -> !file.exists());
        assertTrue(DownloadDao.findAll().isEmpty());
        assertTrue(RxDownload.getInstance().getDownloadRecord(url).isEmpty().toBlocking().single());
    }

    /** DownloadService's plain-file task, started again right after a pause while its first request still stalls: only the new run reports. */
    @Test
    public void plainServiceTaskStartedRightAfterAPauseFinishesOnce() throws Exception {
        byte[] data = random(200_000);
        server.files.put("/plain.bin", data);
        server.stallPath = "/plain.bin";
        DownloadTaskImpl task = new DownloadTaskImpl(server.base + "/plain.bin", dir + "plain.bin");
        task.register((url, event) -> flags.add(event.getFlag()));
        task.start();
        assertTrue(server.stalled.await(10, TimeUnit.SECONDS));
        task.pause();
        task.start();
        waitFor(() -> last() == 9995);
        server.release.countDown();
        assertTrue(server.served.await(10, TimeUnit.SECONDS));
        TestServer.settle();
        assertEquals(1, Collections.frequency(flags, 9995));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "plain.bin").toPath()));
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
            server.files.put("/hls/seg" + i + ".ts", cipher.doFinal(piece));
            playlist.append("#EXTINF:10,\nseg").append(i).append(".ts\n");
        }
        server.files.put("/hls/v.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes());
        server.files.put("/hls/key.bin", key);
        server.stallPath = "/hls/seg1.ts";
        String url = server.base + "/hls/v.m3u8";
        DownloadTask task = new DownloadTask();
        task.setUrl(url);
        task.setTitle("clip");
        task.setExtension("ts");
        task.setMediaType("video");
        List<DownloadTask> added = new ArrayList<>();
        manager.downloadTasks(activity, Collections.singletonList(task), listener(added));
        waitFor(() -> !added.isEmpty());
        manager.observeTask(url, null, record);
        assertTrue(server.stalled.await(10, TimeUnit.SECONDS));

        manager.pauseTask(url, null, null);
        waitFor(() -> flags.contains(9993));
        server.release.countDown();
        assertTrue(server.served.await(10, TimeUnit.SECONDS));
        Thread.sleep(300);
        manager.download(activity, url, task.getExtraUrl(), task.getSaveName(), task.getSavePath(), null);
        waitFor(() -> last() == 9995);
        assertArrayEquals(plain.toByteArray(), Files.readAllBytes(new File(task.getFilePath()).toPath()));
        assertEquals(1, Collections.frequency(server.requests, "/hls/seg0.ts null"));
    }

    /** FloatParseActivity's download of a video whose audio is a separate stream: four ranged audio requests, then one muxed file. */
    @Test
    public void videoWithSeparateAudioIsMuxed() throws Exception {
        server.files.put("/video.mp4", mp4("vide", new VisualSampleEntry("avc1"), "picture".getBytes()));
        server.files.put("/audio.m4a", mp4("soun", new AudioSampleEntry("mp4a"), "sound".getBytes()));
        DownloadTask task = new DownloadTask();
        task.setUrl(server.base + "/video.mp4");
        task.setAudioUrl(server.base + "/audio.m4a");
        task.setTitle("clip");
        task.setExtension("mp4");
        task.setMediaType("video");
        List<DownloadTask> added = new ArrayList<>();
        manager.downloadTasks(activity, Collections.singletonList(task), listener(added));
        waitFor(() -> !added.isEmpty());
        manager.observeTask(task.getUrl(), task.getExtraUrl(), record);
        waitFor(() -> last() == 9995 || last() == 9996);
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
        long ranged = server.requests.stream().filter(r -> r.matches("/audio.m4a bytes=\\d+-\\d+")).count();
        assertEquals(4, ranged);
    }

    private int last() {
        synchronized (flags) {
            return flags.isEmpty() ? 0 : flags.get(flags.size() - 1);
        }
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
