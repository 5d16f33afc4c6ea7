// Replaces RxDownload 1.2.x (zlc.season.rxdownload), which is not served: the kept record of a download.
package zlc.season.rxdownload.entity;

public class DownloadRecord {
    private final String saveName;
    private final String savePath;
    private final int flag;
    private final DownloadStatus status;

    public DownloadRecord(String saveName, String savePath, int flag, DownloadStatus status) {
        this.saveName = saveName;
        this.savePath = savePath;
        this.flag = flag;
        this.status = status;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getFlag() {
        return flag;
    }

    public DownloadStatus getStatus() {
        return status;
    }
}
