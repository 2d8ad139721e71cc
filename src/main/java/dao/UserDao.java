package dao;

import androidx.lifecycle.LiveData;

import com.torroto.jetpack.entities.HistoryModel;

import java.util.List;

/**
 * Room DAO of history_table: the texts the user searched.
 */
public interface UserDao {
  /** The latest texts searched in the kind of search, newest first; read again on each change. */
  LiveData<List<HistoryModel>> getHistory(int type, int limit);

  /** Stores the text, or moves it to now when it was searched before. */
  void saveHistory(HistoryModel history);
}
