/*
 * Another LitePal-persisted video table, Videos, with a long id, text fields for title, duration,
 * size, seek position and relative path, and a long start position. It has only getters and
 * setters and keeps the default equality.
 */
package com.norvevex.premium.bean;

import org.litepal.crud.DataSupport;

//保存在本地的视频信息表Videos
public class Videos extends DataSupport {
    /**
     * A long id here, unlike the int id of VideoFileInfo, so ids of the two types are not
     * interchangeable without narrowing.
     */
    private long id;
    private String data;//得到视频 data
    private String title;//得到视频文件名
    /**
     * Duration is kept as text here, whereas VideoFileInfo keeps it as a long.
     */
    private String time;//得到视频时间
    private String size;//得到视频大小
    private String seektime;//得到视频播放的位置
    private long startpos;//得到视频播放的初始位置
    private String path;//得到视频的相对路径


    public String getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getSeektime() {
        return seektime;
    }

    public String getSize() {
        return size;
    }

    public long getStartpos() {
        return startpos;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSeektime(String seektime) {
        this.seektime = seektime;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStartpos(long startpos) {
        this.startpos = startpos;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
