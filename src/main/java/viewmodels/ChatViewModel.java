/*
 * Chat data for one request user. Database work runs in order on one shared background thread, and
 * results reach the main thread through the Handler or LiveData.postValue; server calls go through
 * Volley, tagged with this instance. loadMessages reads a growing window of stored messages,
 * loadMoreMessages merges the server's newer messages into the table, sendMessage stores and
 * broadcasts a new message, and markAsRead updates message states both locally and on the server.
 * messageCount is a single LiveData per instance, refreshed by most of these calls.
 */
package viewmodels;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.torroto.jetpack.entities.MessageModel;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.VolleySingleton;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import actions.ItemAction;
import callbacks.RequestCallback;
import dao.MessageAdapter;
import json.JsonHelper;
import repository.MessageRepository;
import request.ApiRequest;
import request.ArrayRequest;
import types.LoadType;
import utils.DateFormatter;

/**
 * One chat with a request user: the stored messages (chat_table) a page of 100 at a time, newer
 * ones pulled from the server, messages written here queued for UploadMessageData, the user's
 * stored record and online state, and received messages marked seen (here and on the server).
 */
public class ChatViewModel extends ViewModel {

    private static final String URL = "https://api.donorly.example/api/userrequest/";
    private static final int PAGE = 100;
    /**
     * Static and single-threaded, so the database tasks of every ChatViewModel run one at a time,
     * in the order they were queued; a message stored by sendMessage is in place before a later
     * load reads the table.
     */
    private static final Executor DATABASE = Executors.newSingleThreadExecutor();

    private final MessageAdapter chatDao = DatabaseBuilder.getInstance().chatDao();
    private final MessageRepository repository = new MessageRepository();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Shared by every userId asked for; the last count posted wins.
     */
    private final MutableLiveData<Integer> messageCount = new MutableLiveData<>();

    /** The number of messages stored for the user, told again after each load and send. */
    public LiveData<Integer> getMessageCount(String userId) {
        DATABASE.execute(() -> messageCount.postValue(chatDao.countUserMessages(userId)));
        return messageCount;
    }

    /** The stored request user, or nothing when none is stored. */
    public LiveData<RequestUserModel> getUser(String userId) {
        MutableLiveData<RequestUserModel> user = new MutableLiveData<>();
        DATABASE.execute(() -> user.postValue(DatabaseBuilder.getInstance().requestDao().getRequestUser(userId)));
        return user;
    }

    /** Received messages are seen: stored as such and told to the server. */
    public void markAsRead(String userId) {
        // Both numbers go straight to the DAO. The server call is sent at once, without waiting
        // for the local update.
        DATABASE.execute(() -> chatDao.updateStatus(userId, 2, 3));
        repository.sendAction(userId, ItemAction.ACTION_UPDATE_STATUS);
    }

    /**
     * Fills the list (newest first) with the stored messages up to the next page: the first load
     * gives 100, the next 200. The first message of each day carries the date header (3).
     */
    public void loadMessages(String userId, ArrayList<MessageModel> target, RequestCallback callback) {
        // Rounds the current size up to the next whole page: 0 gives 100, 100 gives 200, and 150
        // gives 200. The size is read on the caller's thread, before the task runs.
        int limit = (target.size() / PAGE + 1) * PAGE;
        DATABASE.execute(() -> {
            List<MessageModel> page = chatDao.getUserMessages(userId, limit);
            for (int i = 0; i < page.size(); i++) {
                MessageModel message = page.get(i);
                String day = day(message);
                // The list is newest first, so comparing each entry with the next, older one marks
                // the oldest message of each day() key, and the last entry always gets the header.
                // For example, keys B, B, A mark entries 1 and 2.
                if (i == page.size() - 1 || !day.equals(day(page.get(i + 1)))) {
                    message.setTimeStampSet(3);
                    message.setTimeStampDisplay(DateFormatter.getInstance().formatDisplay(message.getTimeStamp()));
                }
            }
            messageCount.postValue(chatDao.countUserMessages(userId));
            // target is changed only on the main thread, so code reading it there never sees it
            // half-filled.
            main.post(() -> {
                target.clear();
                target.addAll(page);
                callback.onSuccess(page);
            });
        });
    }

    private static String day(MessageModel message) {
        String time = String.valueOf(message.getTimeStamp());
        // Returns the first ten characters of the timestamp's text, or all of it when the text is
        // shorter.
        return time.length() < 10 ? time : time.substring(0, 10);
    }

    /**
     * Pulls from the server the messages after the given one (all for null) and stores the new ones
     * and changed states; onSuccess gets TYPE_REFRESH when the stored chat changed.
     */
    public void loadMoreMessages(String userId, MessageModel last, RequestCallback callback) {
        // "0" asks for every message; a last message without a server id is treated the same way.
        String after = last == null || last.getMessageId() == null ? "0" : last.getMessageId();
        // On a network error, String.valueOf turns a null error message into the text "null".
        ArrayRequest request = new ArrayRequest(Request.Method.GET, URL + "getmessage//" + userId + "/" + after + "/1/200", null,
                response -> DATABASE.execute(() -> {
                    // Parsing and merging run on the database thread, in order with the other
                    // database tasks.
                    MessageModel[] messages = (MessageModel[]) JsonHelper.getInstance().fromJson(
                            JsonHelper.getInstance().getType(new TypeToken<MessageModel[]>() {
                            }), response.toString());
                    boolean changed = false;
                    for (MessageModel message : messages) {
                        MessageModel stored = chatDao.getMessage(message.getMessageId());
                        if (stored == null) {
                            chatDao.saveMessages(message);
                            changed = true;
                        } else if (stored.getStatus() < message.getStatus()) {
                            // A status only ever rises: a known message is saved again only when
                            // the server's status is higher, and a lower status from the server is
                            // ignored.
                            stored.setStatus(message.getStatus());
                            chatDao.saveMessages(stored);
                            changed = true;
                        }
                    }
                    if (changed) {
                        // Any new or updated message triggers markAsRead, which queues its own
                        // database task behind this one and tells the server.
                        markAsRead(userId);
                    }
                    LoadType type = changed ? LoadType.TYPE_REFRESH : LoadType.TYPE_SUCCESS;
                    main.post(() -> callback.onSuccess(type));
                }), error -> callback.onFailure(error, String.valueOf(error.getMessage())));
        request.setTag(this);
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    /** Reads the user's online time and chat settings from the server into the same object. */
    public void refreshUserStatus(RequestUserModel user, RequestCallback callback) {
        ApiRequest request = new ApiRequest(Request.Method.GET, URL + "userstatus?requestAcceptedUID=" + user.getUserId(), null, response -> {
            JSONObject data = response.optJSONObject("data");
            if (response.optBoolean("status") && data != null) {
                // Fills the passed object in place; a missing onlineTimeStamp becomes null and
                // missing numbers become 0.
                user.setOnlineTimeStamp(data.optString("onlineTimeStamp", null));
                user.setHasMessageEnable(data.optInt("hasMessageEnable"));
                user.setLocationShare(data.optInt("locationShare"));
                callback.onSuccess(user);
            } else {
                callback.onFailure(response, response.optString("message"));
            }
        }, error -> callback.onFailure(error, String.valueOf(error.getMessage())));
        request.setTag(this);
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    /**
     * Stores the message as pending (0) and announces it ("br_insert", "14" = 0), so the open chat
     * shows it and starts the upload.
     */
    public void sendMessage(MessageModel message) {
        DATABASE.execute(() -> {
            // The id returned by saveMessage is set before the broadcast, so receivers get the
            // stored row's id.
            message.setDatabaseId(chatDao.saveMessage(message));
            messageCount.postValue(chatDao.countUserMessages(message.getUserId()));
            main.post(() -> LocalBroadcastManager.getInstance(MyApplication.getAppContext())
                    .sendBroadcast(new Intent("br_insert").putExtra("13", message).putExtra("14", 0)));
        });
    }

    public void cancelRequests() {
        // Requests are tagged with this instance, so only this ViewModel's requests are cancelled.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(this);
    }

    @Override
    protected void onCleared() {
        cancelRequests();
    }
}
