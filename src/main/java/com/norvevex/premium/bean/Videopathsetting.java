package com.norvevex.premium.bean;

import org.litepal.crud.DataSupport;

/**
 * Stored folder setting: the folder path kept under a remark (the video list reads the row with
 * remark 2).
 */
public class Videopathsetting extends DataSupport {
    private String filepath;
    private int remark;

    public String getFilepath() {
        return filepath;
    }
}
