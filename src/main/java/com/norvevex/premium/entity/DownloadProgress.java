/*
 * A mutable holder for a download's byte counts and a state code. The state starts at 0 because
 * the constructor sets only the byte counts.
 */
package com.norvevex.premium.entity;

public class DownloadProgress {
    int state;
    long downloaded;
    long total;
    public DownloadProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total      = total;
    }

    public int getState() {
        return state;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public void setState(int state){
        this.state = state;
    }
    public void setDownloaded(long downloaded){
        this.downloaded = downloaded;
    }
    public void setTotal(long total){
        this.total = total;
    }
}
