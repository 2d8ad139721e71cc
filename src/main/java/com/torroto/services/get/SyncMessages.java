/*
 * Downloads new messages for each conversation in the local store and saves them. onHandleIntent
 * loads the last-message entries, and for each one with a valid message id and user id it issues a
 * Volley GET and waits for the JSON array on the IntentService worker thread. The array is parsed
 * with Gson into MessageModel[] and saved through MessageRepository when it is not empty. The
 * static running flag, set while handling and cleared in onDestroy, keeps start() from sending
 * another intent during a run.
 */
package com.torroto.services.get;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.torroto.jetpack.entities.LastMessageModel;
import com.torroto.jetpack.entities.MessageModel;
import com.torroto.utils.myapplication.MyApplication;

import toast.ToastHelper;

import utils.ValidationUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import repository.MessageRepository;

import request.ArrayRequest;
import com.google.gson.reflect.TypeToken;
import json.JsonHelper;

import network.RequestConfig;
import com.torroto.volley.VolleySingleton;

import org.json.JSONArray;

public class SyncMessages extends IntentService {

    private static boolean isRunning;

    public SyncMessages() {
        super(SyncContacts.class.getSimpleName());
    }

    public static void start() {
        if (!isRunning)
            MyApplication.getAppContext().startService(new Intent(
                    MyApplication.getAppContext(), SyncMessages.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        isRunning = true;
        MessageRepository messageStore = new MessageRepository();
        List<LastMessageModel> lastMessageModels = messageStore.getLastMessages();
        // The anonymous TypeToken keeps the MessageModel[] type for Gson; it is built once and
        // reused for every entry.
        Type messagesType = JsonHelper.getInstance().getType(
                new TypeToken<MessageModel[]>() {
                });
        // Requests run one after another, each blocking for up to the configured timeout.
        for (LastMessageModel item : lastMessageModels) {
            if (ValidationUtils.isValid(item.getMessageId()) &&
                    ValidationUtils.isValid(item.getUserId())) {
                JSONArray itemsArray = null;
                try {
                    RequestFuture<JSONArray> future = RequestFuture.newFuture();
                    // The RequestFuture serves as both listener and error listener, so get returns
                    // the parsed array or throws ExecutionException carrying the Volley error.
                    ArrayRequest arrayRequest = new ArrayRequest(
                            Request.Method.GET,
                            "https://api.donor-service.example/api/userrequest/getmessage//" + item.getUserId() + "/"
                                    + item.getMessageId() + "/1/200",
                            null,
                            future, future);
                    VolleySingleton.getInstance().addToRequestQueue(arrayRequest);
                    // Blocking is allowed here because onHandleIntent runs on the worker thread;
                    // the timeout is in milliseconds, and waiting longer raises TimeoutException.
                    itemsArray = future.get(RequestConfig.getInstance().getTimeout(), TimeUnit.MILLISECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    // On failure an error toast is shown, itemsArray stays null, and the loop goes
                    // on to the next entry.
                    ToastHelper.showError(e.getMessage() + " message from ");
                }
                if (ValidationUtils.isValid(itemsArray)) {
                    MessageModel[] messages = (MessageModel[]) JsonHelper.getInstance().fromJson(
                            messagesType, itemsArray.toString());
                    // Nothing is saved when parsing yields an empty or missing array.
                    if (!ValidationUtils.isEmpty(messages))
                        messageStore.saveMessages(messages);
                }
            }
        }
    }
}
