/*
 * Pairs a user id with a message id in a plain bean whose fields are null until set.
 */
package com.torroto.jetpack.entities;

/**
 * One user's latest stored chat message, as read from chat_table.
 */
public class LastMessageModel {

    private String userId;

    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
