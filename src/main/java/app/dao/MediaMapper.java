/*
 * Builds ChannelRecord rows from download tasks, playlist records and subtitle records, then
 * stores, lists, renames and deletes them in Realm. The from* converters only fill a new object.
 * saveMediaInfo stamps createdTime and upserts the record, and findByType later orders video lists
 * by that time. Lookups, deletes and title changes match records by path. The converters for
 * playlist and subtitle records keep only the part of a format after its slash.
 */
package app.dao;

import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.PlaylistRecord;
import com.norvevex.premium.bean.SubtitleRecord;

import app.ads.RealmHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class MediaMapper {
  public static void saveMediaInfo(final ChannelRecord media) {
    Realm realm = RealmHolder.getRealm();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        // Set inside the transaction just before the upsert, so a replaced record also gets the
        // new time.
        media.setCreatedTime(System.currentTimeMillis());
        realm.copyToRealmOrUpdate(media);
      }
    });
  }

  /**
   * 由下载任务生成频道数据.
   */
  public static ChannelRecord fromDownload(String userId, DownloadTask task) {
    // fileName receives the task's file path; mediaType and format are copied unchanged, unlike in
    // fromFile and fromVideo.
    ChannelRecord media = new ChannelRecord();
    media.setOwnerId(userId);
    media.setChannelId(task.getChannelId());
    media.setTitle(task.getTitle());
    media.setDuration(task.getDuration());
    media.setFileName(task.getFilePath());
    media.setThumbnailUrl(task.getThumbnailUrl());
    media.setFormat(task.getFormat());
    media.setMediaType(task.getMediaType());
    media.setAuthor(task.getAuthor());
    return media;
  }

  /**
   * 由播放列表数据生成频道数据
   */
  public static ChannelRecord fromFile(String userId, PlaylistRecord file) {
    ChannelRecord media = new ChannelRecord();
    media.setOwnerId(userId);
    media.setChannelId(file.getChannelId());
    media.setTitle(file.getTitle());
    media.setDuration(file.getDuration());
    media.setFileName(file.getFilePath());
    media.setThumbnailUrl(file.getThumbnailUrl());
    media.setFormat(file.getFormat());
    // Always "audio", whatever the source record holds.
    media.setMediaType("audio");
    media.setPlaylistId(file.getPlaylistId());
    media.setFileSize(file.getSize());
    media.setPosition(file.getPosition());
    media.setAuthor(file.getArtist());

    String format = file.getFormat();
    // Keeps the text after the first slash when something follows it, e.g. "audio/mpeg" becomes
    // "mpeg"; "mp3" or "audio/" keep the format copied above.
    if (format != null && format.indexOf("/") != -1 && format.indexOf("/") < format.length() - 1) {
      media.setFormat(format.substring(format.indexOf("/") + 1));
    }

    return media;
  }

  /**
   * 由视频数据生成频道数据.
   */
  public static ChannelRecord fromVideo(String userId, SubtitleRecord video) {
    ChannelRecord media = new ChannelRecord();
    media.setOwnerId(userId);
    media.setChannelId(video.getChannelId());
    media.setTitle(video.getTitle());
    media.setDuration(video.getDuration());
    media.setFileName(video.getFilePath());
    media.setThumbnailUrl(video.getThumbnailUrl());
    // Always "video"; the format below is trimmed after its slash as in fromFile.
    media.setMediaType("video");
    media.setFormat(video.getFormat());
    media.setAuthor(video.getAuthor());

    String format = video.getFormat();
    if (format != null && format.indexOf("/") != -1 && format.indexOf("/") < format.length() - 1) {
      media.setFormat(format.substring(format.indexOf("/") + 1));
    }

    return media;
  }

  public static void deleteMedia(final ChannelRecord media) {
    Realm realm = RealmHolder.getRealm();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        RealmQuery q = realm.where(ChannelRecord.class);
        // Matches on path only, so the stored record with that path is removed, not necessarily
        // the object passed in.
        q.equalTo("path", media.getPath());
        ChannelRecord item = (ChannelRecord) q.findFirst();
        if (item != null) {
          item.deleteFromRealm();
        }
      }
    });
  }

  /**
   * isVideo only chooses the order, newest createdTime first or title A to Z; both filter by
   * mediaType and return an empty list for null results.
   */
  public static ArrayList<ChannelRecord> findByType(String mediaType, boolean isVideo) {
    RealmQuery query;
    if (isVideo) {
      Realm realm = RealmHolder.getRealm();
      query = realm.where(ChannelRecord.class);
      query.equalTo("mediaType", mediaType);
      RealmResults list = query.findAllSorted("createdTime", Sort.DESCENDING);

      if (list != null) {
        return new ArrayList<>(list.subList(0, list.size()));
      } else {
        return new ArrayList<>();
      }
    } else {
      Realm realm = RealmHolder.getRealm();
      query = realm.where(ChannelRecord.class);
      query.equalTo("mediaType", mediaType);
      RealmResults list = query.findAllSorted("title", Sort.ASCENDING);

      if (list != null) {
        return new ArrayList<>(list.subList(0, list.size()));
      } else {
        return new ArrayList<>();
      }
    }
  }

  public static boolean existsByPath(String path) {
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(ChannelRecord.class);
    query.equalTo("path", path);
    ChannelRecord record = (ChannelRecord) query.findFirst();

    return record != null;
  }

  /**
   * Writes the title into saveName of the first record at this path; when no record matches,
   * nothing changes.
   */
  public static void updateTitle(final String path, final String title) {
    Realm realm = RealmHolder.getRealm();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        RealmQuery query = realm.where(ChannelRecord.class);
        query.equalTo("path", path);
        ChannelRecord record = (ChannelRecord) query.findFirst();
        if (record != null) {
          record.setSaveName(title);
        }
      }
    });
  }
}
