/*
 * Backs the music list: reads it in the order chosen by the music_sort preference, flips that
 * order, and deletes selected entries from the store, from disk and from FileUtils. Each deletion
 * posts music_deleted, which AppController uses to update the download record for the same path.
 */
package app.controller;

import android.content.Context;

import com.norvevex.premium.bean.PlaylistRecord;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;

import app.ads.FileUtils;
import app.dao.FileDao;

import io.realm.Sort;

import java.util.List;
import java.util.Set;

public class MusicListManager {
    private Context context;

    public MusicListManager(Context context) {
        this.context = context;
    }

    /**
     * set holds positions into list; an out-of-range one makes list.get throw and stops the
     * remaining deletions. The path, copy and id are read before FileDao.deleteFile so the later
     * steps do not read from the deleted record.
     */
    public void deleteMusics(List<PlaylistRecord> list, Set<Integer> set) {
        for (Integer intValue : set) {
            PlaylistRecord playlistRecord = list.get(intValue.intValue());
            String filePath = playlistRecord.getFilePath();
            PlaylistRecord playlistRecord2 = new PlaylistRecord(playlistRecord);
            int id = playlistRecord.getId();
            FileDao.deleteFile(playlistRecord);
            AppUtils.deleteFile(this.context, filePath);
            FileUtils.onAudioRemoved(this.context, id);
            RxBus.getInstance().post(new TaggedValue("music_deleted", playlistRecord2));
        }
    }

    public List<PlaylistRecord> getMusicList() {
        // true, the default, means ascending.
        boolean booleanPreference = AppUtils.getBooleanPreference(this.context, "music_sort", true);
        return FileDao.findAllSorted(this.context, booleanPreference ? Sort.ASCENDING : Sort.DESCENDING);
    }

    public void toggleMusicSort() {
        AppUtils.setBooleanPreference(this.context, "music_sort", !AppUtils.getBooleanPreference(this.context, "music_sort", true));
    }
}
