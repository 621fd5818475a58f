/*
 * Attachment value built from the database Attachment by from(), then carried in an Intent extra
 * to the upload service, which reads its path, ticket, client name, lazyId and type to build
 * request bodies and events. Equality and hashing use lazyId alone, so status, path and syncNow
 * can change without breaking set or list lookups.
 */
package com.lenovo.mvso2o.entity;

import com.lenovo.mvso2o.entity.g.Attachment;

import java.io.Serializable;

/**
 * 界面和上传服务使用的附件对象。可序列化，以便放入 Intent 交给 UploadService。
 * 同一附件以 lazyId 判等，列表重新加载后仍能与已选中的附件对应。
 */
public class FAttachment implements Serializable {
    private String lazyId;
    private String type;
    private String path;
    private String ticketid;
    private String clientName;
    /** UploadService.UploadMode 的 code */
    private int status;
    /** 是否被选中立即同步 */
    private boolean syncNow;

    /**
     * Copies six fields from the database record. syncNow is not copied and always starts false,
     * so a selection made in the UI has to be set again after conversion.
     */
    public static FAttachment from(Attachment attachment) {
        FAttachment fa = new FAttachment();
        fa.lazyId = attachment.getLazyId();
        fa.type = attachment.getType();
        fa.path = attachment.getPath();
        fa.ticketid = attachment.getTicketid();
        fa.clientName = attachment.getClientName();
        fa.status = attachment.getStatus();
        return fa;
    }

    public String getLazyId() {
        return lazyId;
    }

    public void setLazyId(String lazyId) {
        this.lazyId = lazyId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTicketid() {
        return ticketid;
    }

    public String getClientName() {
        return clientName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSyncNow() {
        return syncNow;
    }

    public void setSyncNow(boolean syncNow) {
        this.syncNow = syncNow;
    }

    /**
     * Compares lazyId only, so two objects with different paths but the same lazyId are equal, and
     * two with null lazyId are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FAttachment)) return false;
        FAttachment that = (FAttachment) o;
        return lazyId != null ? lazyId.equals(that.lazyId) : that.lazyId == null;
    }

    /**
     * Kept consistent with equals: a null lazyId hashes to 0, like every other null-id instance.
     */
    @Override
    public int hashCode() {
        return lazyId != null ? lazyId.hashCode() : 0;
    }
}
