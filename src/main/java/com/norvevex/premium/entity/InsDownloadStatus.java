/*
 * Adds chunk progress to the library's download status. Callers set the chunk count, the number of
 * finished chunks and the byte counts of the current chunk. getChunkPercent combines these into an
 * overall percent.
 */
package com.norvevex.premium.entity;

import zlc.season.rxdownload.entity.DownloadStatus;

public class InsDownloadStatus extends DownloadStatus {
    private int chunkCount         = 1;
    private int finishedChunks     = 0;
    private long downloadedBytes   = 0;
    /**
     * Starts at 1, so the percent divides by a nonzero total before setBytes is called.
     */
    private long totalBytes        = 1;

    @Override
    public long getDownloadSize()
    {
        // Adds the bytes of the current chunk to the size the base class tracks.
        return super.getDownloadSize() + downloadedBytes;

    }

    @Override
    public String getFormatStatusString()
    {
        return super.getFormatDownloadSize();
    }
    public InsDownloadStatus() {
        super();
    }

    public int getChunkPercent() {
        // For example, 4 chunks with 1 finished and 50 of 100 bytes gives (1 + 0.5) / 4 * 100 =
        // 37.5, which the cast cuts to 37.
        return (int) (((float)finishedChunks + ((float) downloadedBytes)/totalBytes) / chunkCount * 100);
    }

    public void setFinishedChunks(int completedCount) {
        finishedChunks = completedCount;
    }

    public void setBytes(long downloaded, long total) {
        downloadedBytes = downloaded;
        totalBytes      = total;
    }

    public void setChunkCount(int chunk_count) {
        chunkCount = chunk_count;
    }
}
