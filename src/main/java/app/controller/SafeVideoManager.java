/*
 * Manages the vault's video entries in MediaMapper: lists them in the order set by
 * safe_video_sort_by, toggles that order, and deletes chosen entries from the table and their
 * files from disk.
 */
package app.controller;

import android.content.Context;

import app.dao.MediaMapper;

import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.common.AppUtils;

import java.util.List;
import java.util.Set;

public class SafeVideoManager {
    private Context context;

    public SafeVideoManager(Context context) {
        this.context = context;
    }

    /**
     * set holds positions into list, so each must be in range; the path is read before deleteMedia
     * removes the record.
     */
    public void deleteSafeVideos(List<ChannelRecord> list, Set<Integer> set) {
        for (Integer intValue : set) {
            ChannelRecord channelRecord = list.get(intValue.intValue());
            String filePath = channelRecord.getFilePath();
            MediaMapper.deleteMedia(channelRecord);
            AppUtils.deleteFile(this.context, filePath);
        }
    }

    public List<ChannelRecord> getSafeVideoList() {
        return MediaMapper.findByType("video", AppUtils.getBooleanPreference(this.context, "safe_video_sort_by", true));
    }

    /**
     * Returns the new value: a stored true becomes false and false is returned.
     */
    public boolean toggleSafeVideoSort() {
        boolean booleanPreference = AppUtils.getBooleanPreference(this.context, "safe_video_sort_by", true);
        AppUtils.setBooleanPreference(this.context, "safe_video_sort_by", true ^ booleanPreference);
        return !booleanPreference;
    }
}
