/*
 * Pairs a user id with a count in a plain bean; the count is 0 until setCount runs.
 */
package com.torroto.jetpack.entities;

/**
 * One request user's number of unread chat messages, as read from chat_table.
 */
public class CountModel {

    private String userId;

    private int count;

    public int getCount() {
        return count;
    }

    public String getUserId() {
        return userId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
