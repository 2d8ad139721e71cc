/*
 * Firebase messaging service entry point; incoming messages are delivered to onMessageReceived,
 * whose body is empty.
 */
package com.torroto.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The Class MyFirebaseMessagingService for Notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
