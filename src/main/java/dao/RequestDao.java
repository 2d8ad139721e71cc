/*
 * Declares the request-user lookup, save and delete, all keyed by userId, that RequestDao_Impl
 * runs.
 */
package dao;

import com.torroto.jetpack.entities.RequestUserModel;

/**
 * Room DAO of request_user_table.
 */
public interface RequestDao {
  /** The stored request user with this userId, or null. */
  RequestUserModel getRequestUser(String userId);

  /** A request user whose userId is already stored replaces the stored row. */
  void saveRequestUsers(RequestUserModel... users);

  /**
   * Removes every stored row whose userId matches; a null userId removes nothing.
   */
  void deleteRequestUser(String userId);
}
