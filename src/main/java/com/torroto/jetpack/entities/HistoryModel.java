package com.torroto.jetpack.entities;

/**
 * A past search: its text and when it was made.
 */
public class HistoryModel {

    private final String title;
    private final long time;

    public HistoryModel(String title, long time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }
}
