/*
 * Declares the reads and writes on chat messages. All methods except getUnreadCounts return their
 * results directly, not as LiveData. Status values rise as a message moves from pending to seen,
 * and updateStatus only ever raises them.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.torroto.jetpack.entities.CountModel;
import com.torroto.jetpack.entities.LastMessageModel;
import com.torroto.jetpack.entities.MessageModel;
import com.torroto.jetpack.entities.MessageNotificationModel;

import java.util.List;

/**
 * Room DAO of chat_table (DatabaseBuilder.chatDao()).
 */
public interface MessageAdapter {
  /**
   * For each user, the latest stored message that has a server messageId.
   */
  List<LastMessageModel> getLastMessages();

  /**
   * A message whose messageId is already stored replaces the stored row.
   */
  void saveMessages(MessageModel... messages);

  /**
   * The messages written by messageBy (1 me, 2 the other user) that have the given status (0
   * pending, 1 sent, 2 delivered, 3 seen), oldest first.
   */
  List<MessageModel> getMessages(int messageBy, int status);

  /**
   * Moves the user's messages written by messageBy that are past pending but short of status up
   * to status.
   */
  void updateStatus(String userId, int messageBy, int status);

  /**
   * The messages written by messageBy with the given status, each with its sender's name, image
   * and row id from request_user_table, grouped by sender and newest first.
   */
  List<MessageNotificationModel> getNotifications(int messageBy, int status);

  /** The user's newest messages, newest first, at most limit of them. */
  List<MessageModel> getUserMessages(String userId, int limit);

  /**
   * The number of stored messages for the user; 0 when there are none.
   */
  int countUserMessages(String userId);

  /** The stored message with this server id, or null. */
  MessageModel getMessage(String messageId);

  /** Stores one message and returns its database id. */
  long saveMessage(MessageModel message);

  /**
   * Per user of the request, the received messages not yet seen; read again whenever the chat or
   * the request users change.
   */
  LiveData<List<CountModel>> getUnreadCounts(String requestId);
}
