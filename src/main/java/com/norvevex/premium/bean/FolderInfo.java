package com.norvevex.premium.bean;

import java.io.Serializable;

/**
 * A folder that holds stored videos, passed to the folder's video list as "myitembean".
 */
public class FolderInfo implements Serializable {
    private String name;
    private String path;

    public FolderInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
