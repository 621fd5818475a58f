/*
 * Holds a list of AttachInfos, which stays null until setFiles assigns one.
 */
package com.lenovo.mvso2o.entity;

import java.util.List;

public class Attachs {

    private List<AttachInfos> files;

    public List<AttachInfos> getFiles() {
        return files;
    }

    public void setFiles(List<AttachInfos> files) {
        this.files = files;
    }
}
