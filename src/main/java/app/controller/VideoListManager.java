/*
 * Backs the video list: reads it in the order chosen by the video_sort preference, flips that
 * order, and deletes selected entries from the store, from disk and from FileUtils. Each deletion
 * posts video_deleted, which AppController uses to update the download record for the same path.
 */
package app.controller;

import android.content.Context;

import com.norvevex.premium.bean.SubtitleRecord;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;

import app.ads.FileUtils;
import app.dao.VideoDbUtil;

import io.realm.Sort;

import java.util.List;
import java.util.Set;

public class VideoListManager {
    private Context context;

    public VideoListManager(Context context) {
        this.context = context;
    }

    /**
     * set holds positions into list; an out-of-range one makes list.get throw and stops the
     * remaining deletions. The path, copy and id are read before removeVideo so the later steps do
     * not read from the deleted record.
     */
    public void deleteVideos(List<SubtitleRecord> list, Set<Integer> set) {
        for (Integer intValue : set) {
            SubtitleRecord subtitleRecord = list.get(intValue.intValue());
            String filePath = subtitleRecord.getFilePath();
            SubtitleRecord subtitleRecord2 = new SubtitleRecord(subtitleRecord);
            int id = subtitleRecord.getId();
            VideoDbUtil.removeVideo(subtitleRecord);
            AppUtils.deleteFile(this.context, filePath);
            FileUtils.onVideoRemoved(this.context, id);
            RxBus.getInstance().post(new TaggedValue("video_deleted", subtitleRecord2));
        }
    }

    public List<SubtitleRecord> getVideoList() {
        // true, the default, means ascending.
        boolean booleanPreference = AppUtils.getBooleanPreference(this.context, "video_sort", true);
        return VideoDbUtil.queryVideos(this.context, booleanPreference ? Sort.ASCENDING : Sort.DESCENDING);
    }

    public void toggleVideoSort() {
        AppUtils.setBooleanPreference(this.context, "video_sort", !AppUtils.getBooleanPreference(this.context, "video_sort", true));
    }
}
