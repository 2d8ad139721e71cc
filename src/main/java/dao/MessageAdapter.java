package dao;

import com.torroto.jetpack.entities.LastMessageModel;
import com.torroto.jetpack.entities.MessageModel;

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
}
