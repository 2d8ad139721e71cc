/*
 * Holds a notification that is built in one call and has no setters. Because id is a long, ids
 * beyond the int range still fit.
 */
package com.torroto.models;

/**
 * One notification from getnotification.php: its server id, title, text and link.
 */
public class NotificationModels {

    private long id;
    private String title;
    private String content;
    private String link;

    public NotificationModels(long id, String title, String content, String link) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.link = link;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
