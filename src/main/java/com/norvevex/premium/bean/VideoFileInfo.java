/*
 * A LitePal-persisted record of one local video, holding path, name, size, duration, playback
 * position and hidden, favorite and history markers as plain fields with getters and setters. It
 * is Serializable, so an instance can be put into a Bundle or Intent. Equality and hashing use
 * only id, so copies of the same row loaded separately match each other in lists and hash sets.
 */
package com.norvevex.premium.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

//保存在本地的视频信息表
public class VideoFileInfo extends DataSupport implements Serializable {
    private String title_key;
    /**
     * LitePal derives column names from field names, so renaming a field here, including this
     * capitalized one, alters the stored table.
     */
    private String Suffixname;
    /**
     * Read by both getVideopath and getVideofilepath and written only through setVideopath within
     * this class.
     */
    private String videofilepath;//遍历的视频文件路径
    private String videofilename;
    /**
     * Written by setFolerFilePath; this class has no getter for it or for remark.
     */
    private String folderPath;
    private String remark;
    private String videotitle;//得到视频文件名
    private long videotime;//得到视频时间
    private String videosize;//得到视频大小
    /**
     * Numeric companion to the text videosize; the two are set independently, so nothing in this
     * class keeps them consistent.
     */
    private long videosize1;
    private String seektime;//得到视频播放的位置
    private long startpos;
    private String power;
    private String path;//得到视频的相对路径
    private String data;//得到视频 data
    private String time;//得到视频最后一次修改的时间
    /**
     * hide, Collection and history are stored as int rather than boolean, and this class does not
     * limit their values.
     */
    private int hide;//数据库存储的是否隐藏字段
    private int Collection;//数据库存储的是否收藏字段
    private int history;//数据库存储的观看历史字段
    private int id;

    public int getCollection() {
        return Collection;
    }

    public String getData() {
        return data;
    }

    public int getHide() {
        return hide;
    }

    public int getHistory() {
        return history;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getPower() {
        return power;
    }

    public String getSeektime() {
        return seektime;
    }

    public long getStartpos() {
        return startpos;
    }

    public String getSuffixname() {
        return Suffixname;
    }

    public String getTime() {
        return time;
    }

    public String getTitle_key() {
        return title_key;
    }

    public String getVideopath() {
        return videofilepath;
    }

    public String getVideofilepath() {
        return videofilepath;
    }

    public String getVideofilename() {
        return videofilename;
    }

    public String getVideosize() {
        return videosize;
    }

    public long getVideosize1() {
        return videosize1;
    }

    public long getVideotime() {
        return videotime;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public void setCollection(int collection) {
        Collection = collection;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setSeektime(String seektime) {
        this.seektime = seektime;
    }

    public void setStartpos(long startpos) {
        this.startpos = startpos;
    }

    public void setSuffixname(String suffixname) {
        Suffixname = suffixname;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle_key(String title_key) {
        this.title_key = title_key;
    }

    public void setVideopath(String videopath) {
        this.videofilepath = videopath;
    }

    public void setFolerFilePath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVideosize(String videosize) {
        this.videosize = videosize;
    }

    public void setVideosize1(long videosize1) {
        this.videosize1 = videosize1;
    }

    public void setVideotime(long videotime) {
        this.videotime = videotime;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    /**
     * Compares only id: two records with id 7 but different titles are equal. A null argument
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        VideoFileInfo videoFileInfo = (VideoFileInfo) obj;
        return videoFileInfo.getId() == id;
    }

    /**
     * Returns id directly, matching equals so that equal records always land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
