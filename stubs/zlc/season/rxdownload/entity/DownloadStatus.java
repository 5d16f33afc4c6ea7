// Replaces RxDownload 1.2.x (zlc.season.rxdownload), which is not served: the byte counts of a download.
package zlc.season.rxdownload.entity;

import java.util.Locale;

public class DownloadStatus {
    private long downloadSize;
    private long totalSize;

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getFormatDownloadSize() {
        return format(getDownloadSize());
    }

    /** "2.00 MB/36.00 MB" */
    public String getFormatStatusString() {
        return getFormatDownloadSize() + "/" + format(getTotalSize());
    }

    /** "5.56%"; "0.00%" while the total is unknown */
    public String getPercent() {
        long total = getTotalSize();
        return String.format(Locale.US, "%.2f%%", total <= 0 ? 0 : getDownloadSize() * 100.0 / total);
    }

    private static String format(long bytes) {
        if (bytes < 0) return "--";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.2f %s", size, units[unit]);
    }
}
