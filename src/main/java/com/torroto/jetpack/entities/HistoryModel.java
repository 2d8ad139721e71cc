/*
 * Holds a past search as a plain bean whose strings stay null, and whose type stays 0, until set.
 */
package com.torroto.jetpack.entities;

/**
 * A text searched before (history_table): the text, the kind of search it was made in and when.
 */
public class HistoryModel {

    private String title;

    private int type;

    /**
     * Kept as text, so sorting by it follows string order and depends on the stored format.
     */
    private String timeStamp;

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
