/*
 * Gathers attachments, named string fields and a reason for an update; attachments and fields
 * start as empty collections, and reason starts as null.
 */
package com.lenovo.mvso2o.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TicketUpdateRequest {
    private List<AttachInfos> attachments = new ArrayList<>();
    /**
     * LinkedHashMap keeps entries in insertion order, so iterating fields returns them as they
     * were put.
     */
    private LinkedHashMap<String, String> fields = new LinkedHashMap<>();
    private String reason;

    public List<AttachInfos> getAttachments() {
        return attachments;
    }

    public LinkedHashMap<String, String> getFields() {
        return fields;
    }

    public String getReason() {
        return reason;
    }

    public void setAttachments(List<AttachInfos> attachments) {
        this.attachments = attachments;
    }

    public void setFields(LinkedHashMap<String, String> fields) {
        this.fields = fields;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
