/*
 * Holds a link string and an integer success value; link defaults to null and success to zero.
 */
package com.lenovo.mvso2o.entity;

public class GrabResult {
    private String link;
    private int success;

    public String getLink() {
        return link;
    }

    public int getSuccess() {
        return success;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
