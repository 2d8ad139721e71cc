/*
 * Gives a thin layer over the chat DAO from the shared Room database, plus one fire-and-forget
 * POST that reports message status to the server. All DAO calls run on the caller's thread; only
 * sendAction goes through the network.
 */
package repository;

import com.android.volley.Request;
import com.torroto.jetpack.entities.LastMessageModel;
import com.torroto.jetpack.entities.MessageModel;
import com.torroto.jetpack.entities.MessageNotificationModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import actions.ItemAction;
import dao.MessageAdapter;
import request.ApiRequest;

/**
 * The stored chat (chat_table) and the message events told to the server. Message status: 0
 * pending upload, 1 sent, 2 delivered, 3 seen; messageBy: 1 this user, 2 the other user.
 */
public class MessageRepository {

    /**
     * Taken once per repository from the DatabaseBuilder singleton, so every method here uses the
     * same DAO.
     */
    private final MessageAdapter chatDao = DatabaseBuilder.getInstance().chatDao();

    /** Messages written here and not yet accepted by the server. */
    public List<MessageModel> getPendingMessages() {
        return chatDao.getMessages(1, 0);
    }

    /** Received messages not yet seen, with their senders. */
    public List<MessageNotificationModel> getUnreadNotifications() {
        return chatDao.getNotifications(2, 1);
    }

    public void insertMessage(MessageModel message) {
        // This is the same DAO call as updateMessage. Whether a row is added or replaced depends
        // on saveMessages alone.
        chatDao.saveMessages(message);
    }

    /** Stores the message over the row with the same database id or server message id. */
    public void updateMessage(MessageModel message) {
        chatDao.saveMessages(message);
    }

    public List<LastMessageModel> getLastMessages() {
        return chatDao.getLastMessages();
    }

    public void saveMessages(MessageModel[] messages) {
        chatDao.saveMessages(messages);
    }

    /**
     * A delivered (tag 13) or seen (tag 14) event from the user: messages written by messageBy to
     * that user move up to status 2 or 3.
     */
    public void updateMessageStatus(String userId, int tag, int messageBy) {
        // Any tag other than 13 counts as seen: tag 14 gives status 3, and so would tag 12.
        chatDao.updateStatus(userId, messageBy, tag == 13 ? 2 : 3);
    }

    /** Tells the server that the user's messages were delivered here (or, for any other action, seen). */
    public void sendAction(String userId, ItemAction action) {
        JSONObject json = new JSONObject();
        try {
            json.put("requestAcceptedUID", userId);
            json.put("status", action == ItemAction.ACTION_DELIVER ? 2 : 3);
        } catch (JSONException e) {
        }
        // Both the answer handler and the failure handler are empty, so the caller never learns
        // whether the server took the status.
        VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST,
                "https://api.donorly.example/api/userrequest/messagestatus", json.toString(),
                response -> {
                }, error -> {
                }));
    }
}
