package app.controller;

import android.content.Context;

import app.ads.DownloadManager;
import app.dao.DownloadDao;

import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;

import java.util.List;
import java.util.Set;

public class DownloadController {

    private Context context;

    public DownloadController(Context ctx) {
        context = ctx;
    }

    public void deleteDownloads(List<DownloadTask> downloads, Set<Integer> selectedPositions, boolean deleteOnDevice) {
        for (Integer position : selectedPositions) {
            DownloadTask task = downloads.get(position);
            String fileName = task.getFilePath();
            DownloadTask backupTask = new DownloadTask(task);
            DownloadManager.getInstance(context).deleteTask(task.getTaskId(), task.getTaskUrl(), null);
            DownloadDao.deleteTask(task);
            if (deleteOnDevice) {
                AppUtils.deleteFile(context, fileName);
                RxBus.getInstance().post(new TaggedValue("download_deleted", backupTask));
            }
        }
        RxBus.getInstance().post(new TaggedValue("task_finish", null));
    }

    public List<DownloadTask> getDownloads() {
        return DownloadDao.findAll();
    }
}
