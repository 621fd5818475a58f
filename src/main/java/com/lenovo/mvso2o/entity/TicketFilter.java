/*
 * Holds filter values: keyword, project, a time range, score, status and a list of PositionLatLng
 * points. Every field starts unset except timerange and an empty rectangle list. clear() returns
 * the string fields to those starting values and leaves rectangle as it is.
 */
package com.lenovo.mvso2o.entity;

import java.util.ArrayList;

public class TicketFilter {
    private String keyword;
    private String project;
    /**
     * Default range text; clear() writes the same literal, so both must change together.
     */
    private String timerange = "20000101T000000-";
    private String score;
    private String status;
    /**
     * Starts empty rather than null, so callers can add points to getRectangle() directly.
     */
    private ArrayList<PositionLatLng> rectangle = new ArrayList<>();

    public void clear() {
        timerange = "20000101T000000-";
        status = null;
        project = null;
        keyword = null;
        score = null;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getProject() {
        return project;
    }

    public ArrayList<PositionLatLng> getRectangle() {
        return rectangle;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public String getTimerange() {
        return timerange;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setRectangle(ArrayList<PositionLatLng> rectangle) {
        this.rectangle = rectangle;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimerange(String timerange) {
        this.timerange = timerange;
    }
}
