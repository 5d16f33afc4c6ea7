package app.dao;

import android.app.Application;
import android.content.Context;

import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.PlaylistRecord;
import com.norvevex.premium.bean.SubtitleRecord;
import com.norvevex.premium.bean.TaskRecord;
import com.norvevex.premium.bean.ThumbnailRecord;
import com.norvevex.premium.common.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.RealmHolder;
import io.realm.Sort;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmDaoTest {
    private Context context;

    @Before
    public void openRealm() {
        context = RuntimeEnvironment.getApplication();
        new File(context.getFilesDir(), "default.realm").delete();
        restart();
    }

    /** What the app does as it starts: a new configuration, and stores read again from their files. */
    private void restart() {
        RealmHolder.resetConfig();
        RealmHolder.initRealm(context);
    }

    private static DownloadTask download(String url, String mediaType, String dir, String name) {
        DownloadTask task = new DownloadTask();
        task.setId(DownloadDao.nextId());
        task.setUrl(url);
        task.setTitle(name);
        task.setMediaType(mediaType);
        task.setFileName(name);
        task.setSavePath(dir);
        task.setThumbnail("http://img/" + name);
        task.setStatus(2);
        return task;
    }

    @Test
    public void sitesAndRanks() {
        // A site added to an empty table gets id 1 and, as it goes on the home grid, rank 1.
        ThumbnailRecord mine = new ThumbnailRecord();
        mine.setType(1);
        mine.setTitle("Mine");
        mine.setUrl("http://mine.example/");
        mine.setMobileModeEnabled(true);
        HomeRankUtil.saveOrUpdateRank(mine);
        assertEquals(1, HomeRankUtil.queryRanksByLocation(1, Sort.DESCENDING).get(0).getId());

        String json = "[{'id':'10001','location':'16','url':'u1','title':'A','action':'1000','atHome':'true','icon':'a','rank':'2'},"
                + "{'id':'10003','location':'16','url':'u3','title':'B','action':'1000','atHome':'true','icon':'b','rank':'3'}]";
        assertTrue(HomeRankUtil.importRanksFromJson(context, json));
        List<ThumbnailRecord> home = HomeRankUtil.queryHomeRanks();
        assertEquals(Arrays.asList(1, 10001, 10003), Arrays.asList(home.get(0).getId(), home.get(1).getId(), home.get(2).getId()));

        // The user takes B off the home grid; a new version's import keeps that, and a stored
        // record edited inside a transaction is saved.
        HomeRankUtil.clearHomeFlag(home.get(2));
        AppUtils.setBooleanPreference(context, "v1", false);
        HomeRankUtil.importRanksFromJson(context, json);
        List<ThumbnailRecord> sites = HomeRankUtil.queryRanksByLocation(16, Sort.ASCENDING);
        assertEquals("b", sites.get(1).getIconName());
        assertFalse(sites.get(1).isAtHome());

        home = HomeRankUtil.queryHomeRanks();
        HomeRankUtil.updateRanks(Arrays.asList(home.get(1), home.get(0)));
        assertEquals(10001, HomeRankUtil.queryHomeRanks().get(0).getId());
        HomeRankUtil.bumpRank(mine);
        HomeRankUtil.removeRank(sites.get(0));
        home = HomeRankUtil.queryHomeRanks();
        assertEquals(1, home.size());
        assertEquals(4, home.get(0).getRank());
    }

    @Test
    public void downloads() {
        DownloadTask first = download("http://v/1.mp4", "video", "/sd/dl/", "one.mp4");
        assertTrue(DownloadDao.saveSafely(first));
        DownloadTask second = download("http://v/2.mp3", "audio", "/sd/dl/", "two.mp3");
        assertTrue(DownloadDao.saveSafely(second));

        assertTrue(DownloadDao.existsByTask(download("http://v/1.mp4", "video", "/x/", "y")));
        assertEquals(2, DownloadDao.countPending());
        DownloadDao.clearStatusByUrl("http://v/1.mp4");
        assertEquals(1, DownloadDao.findPending().size());
        assertTrue(DownloadDao.existsUnfinished(first));
        assertEquals("/sd/dl/one.mp4", DownloadDao.findByUrl("http://v/1.mp4").getFilePath());
        assertEquals("http://v/2.mp3", DownloadDao.findAll().get(0).getUrl());

        DownloadDao.updateSavePath("/sd/dl/two.mp3");
        DownloadDao.deleteTask(first);
        assertTrue(DownloadDao.findAll().isEmpty());
    }

    @Test
    public void finishedDownloadsJoinTheVideoAndMusicLists() {
        VideoDbUtil.saveVideo(VideoDbUtil.toVideoBean(download("http://v/b.mp4", "video", "/sd/", "b.mp4")));
        VideoDbUtil.saveVideo(VideoDbUtil.toVideoBean(download("http://v/a.mp4", "video", "/sd/", "a.mp4")));
        ArrayList<SubtitleRecord> videos = VideoDbUtil.queryVideos(context, Sort.ASCENDING);
        assertEquals("/sd/a.mp4", videos.get(0).getFilePath());
        VideoDbUtil.removeVideoByPath("/sd/a.mp4");
        VideoDbUtil.removeVideo(videos.get(1));
        assertTrue(VideoDbUtil.queryVideos(context, Sort.ASCENDING).isEmpty());

        FileDao.saveFile(FileDao.toFileItem(download("http://a/1.mp3", "audio", "/sd/", "song.mp3")));
        FileDao.saveFile(FileDao.toFileItem(download("http://a/2.mp3", "audio", "/sd/", "tune.mp3")));
        ArrayList<PlaylistRecord> music = FileDao.findAllSorted(context, Sort.DESCENDING);
        assertEquals("/sd/tune.mp3", music.get(0).getFilePath());
        assertEquals("http://img/tune.mp3", music.get(0).getThumbnailUrl());
        FileDao.deleteByPath("/sd/tune.mp3");
        FileDao.deleteFile(music.get(1));
        assertTrue(FileDao.findAllSorted(context, Sort.ASCENDING).isEmpty());
    }

    private static TaskRecord message(long serverId, long time) {
        return new TaskRecord(0L, serverId, "ann", 0, "5", "0", "host", "t" + serverId, "sub", "http://jump", time, 1);
    }

    @Test
    public void messages() {
        HistoryDao.saveItems(new ArrayList<>(Arrays.asList(message(7, 100), message(9, 200))));
        // The server sends message 9 again: it is not stored twice.
        HistoryDao.saveItems(new ArrayList<>(Arrays.asList(message(9, 200))));
        List<TaskRecord> page = HistoryDao.findPage("ann", 0);
        assertEquals(2, page.size());
        assertEquals(9, page.get(0).getServerId());
        assertEquals(9, HistoryDao.maxServerId("ann"));
        assertEquals(200, HistoryDao.findLatest("ann", "host").getTime());
        assertTrue(HistoryDao.findPage("bob", 0).isEmpty());

        assertTrue(HistoryDao.hasNew("ann"));
        HistoryDao.markRead("ann");
        assertFalse(HistoryDao.hasNew("ann"));
    }

    @Test
    public void vaultItems() {
        DownloadTask task = download("http://v/c.mp4", "video", "/sd/dl/", "c.mp4");
        MediaMapper.saveMediaInfo(MediaMapper.fromDownload("/vault/x1", task));
        assertTrue(MediaMapper.existsByPath("/vault/x1"));
        ChannelRecord item = MediaMapper.findByType("video", true).get(0);
        assertEquals("/sd/dl/c.mp4", item.getOriginalPath());
        assertTrue(MediaMapper.findByType("audio", false).isEmpty());

        MediaMapper.updateTitle("/vault/x1", "thumb");
        assertEquals("thumb", MediaMapper.findByType("video", false).get(0).getThumbnail());
        MediaMapper.deleteMedia(item);
        assertFalse(MediaMapper.existsByPath("/vault/x1"));
    }

    @Test
    public void dataOutlivesARestart() {
        DownloadDao.saveSafely(download("http://v/1.mp4", "video", "/sd/", "one.mp4"));
        DownloadDao.clearStatusByUrl("http://v/1.mp4");
        restart();
        DownloadTask task = DownloadDao.findByUrl("http://v/1.mp4");
        assertEquals(0, task.getStatus());
        assertEquals("/sd/one.mp4", task.getFilePath());
        assertEquals(2, DownloadDao.nextId());
    }
}
