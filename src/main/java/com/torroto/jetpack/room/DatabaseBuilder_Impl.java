package com.torroto.jetpack.room;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.AddressDao;
import dao.ContactDao;
import dao.ContactDao_Impl;
import dao.DateHelper;
import dao.MessageAdapter;
import dao.MessageAdapter_Impl;
import dao.MessageDao;
import dao.MessageDao_Impl;
import dao.RequestDao;
import dao.RequestDao_Impl;
import dao.UserDao;
import dao.UserDao_Impl;

import v0.k0_2;
import v0.n_2;

/**
 * Room database with six tables and six DAOs. Each DAO accessor creates its implementation at most
 * once and hands the same instance to every later caller on any thread.
 */
public final class DatabaseBuilder_Impl extends DatabaseBuilder {
  /**
   * The DAO fields are volatile so the unlocked null check below only sees a reference to a fully
   * constructed object. Without it, a second thread could get a partly built one.
   */
  private volatile ContactDao contactDao;

  private volatile AddressDao addressDao;

  private volatile RequestDao requestDao;

  private volatile UserDao userDao;

  private volatile MessageDao messageDao;

  private volatile MessageAdapter chatDao;

  @Override
  public ContactDao contactDao() {
    // This is the fast path once the DAO exists: no lock is taken after the first call.
    if (contactDao != null) {
      return contactDao;
    } else {
      // All six accessors lock on this same object. Creating one DAO briefly blocks first-time
      // creation of the others.
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and acquiring the lock. Dropping this check could create two instances.
        if(contactDao == null) {
          contactDao = new ContactDao_Impl(this);
        }
        return contactDao;
      }
    }
  }

  @Override
  public RequestDao requestDao() {
    // Same double-checked pattern as contactDao(). The remaining accessors differ only in field
    // and implementation class.
    if (requestDao != null) {
      return requestDao;
    } else {
      synchronized(this) {
        if(requestDao == null) {
          requestDao = new RequestDao_Impl(this);
        }
        return requestDao;
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDao_Impl(this);
        }
        return messageDao;
      }
    }
  }

  @Override
  public AddressDao addressDao() {
    if (addressDao != null) {
      return addressDao;
    } else {
      synchronized(this) {
        if(addressDao == null) {
          // AddressDao is backed by DateHelper. The entry for AddressDao in p() names the same
          // class and must stay in step with this line.
          addressDao = new DateHelper(this);
        }
        return addressDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDao_Impl(this);
        }
        return userDao;
      }
    }
  }

  @Override
  public MessageAdapter chatDao() {
    if (chatDao != null) {
      return chatDao;
    } else {
      synchronized(this) {
        if(chatDao == null) {
          chatDao = new MessageAdapter_Impl(this);
        }
        return chatDao;
      }
    }
  }

  /**
   * Passes this, two empty maps and the six table names. Both maps have no entries, so no table is
   * given a shadow table and no view is declared. These six names are the tables that are created,
   * dropped and checked in h().
   */
  @Override
  protected n_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new n_2(this, _shadowTablesMap, _viewTables, "history_table","contact_table","place_table","chat_table","request_user_table","request_table");
  }

  @Override
  protected z0.h_2 h(final v0.f_2 configuration) {
    // The callback holds the full schema. One method creates it, one drops it, and g(db) checks an
    // existing file against it. Any column change has to be made in all three places.
    final k0_2 _openCallback = new k0_2(configuration, new k0_2.b_2(13) {
      @Override
      public void a(final z0.g_2 db) {
        // IF NOT EXISTS means running this on a file that already has the tables does not fail or
        // touch the data in them.
        db.p("CREATE TABLE IF NOT EXISTS `history_table` (`timeStamp` TEXT, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`title`))");
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert and never reuses
        // a deleted value.
        db.p("CREATE TABLE IF NOT EXISTS `contact_table` (`contactId` TEXT, `countryCode` INTEGER NOT NULL, `email` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image` TEXT, `firstName` TEXT, `lastName` TEXT, `number` TEXT, `recentDate` TEXT, `selected` INTEGER NOT NULL, `type` INTEGER NOT NULL, `useCount` INTEGER NOT NULL)");
        // contactId is nullable TEXT. SQLite lets several NULLs sit in a unique index, so only
        // non-null contact ids must be distinct.
        db.p("CREATE UNIQUE INDEX IF NOT EXISTS `index_contact_table_contactId` ON `contact_table` (`contactId`)");
        db.p("CREATE TABLE IF NOT EXISTS `place_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hospitalId` TEXT, `UID` TEXT, `hospitalName` TEXT, `secondary` TEXT, `image` TEXT, `type` INTEGER NOT NULL, `email` TEXT, `mobileNumber` TEXT, `website` TEXT, `isBookmark` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `recentDate` TEXT, `addressLine` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `pinCode` TEXT, `serviceTime` TEXT, `uploadStatus` TEXT, `userRating` TEXT, `userReview` TEXT, `ratingAvg` INTEGER NOT NULL, `totalReviews` INTEGER NOT NULL)");
        db.p("CREATE TABLE IF NOT EXISTS `chat_table` (`databaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` TEXT, `userId` TEXT, `message` TEXT, `status` INTEGER NOT NULL, `timeStamp` TEXT, `messageBy` INTEGER NOT NULL, `deliveredTimeStamp` TEXT, `seenTimeStamp` TEXT)");
        // Same rule as contactId: a duplicate non-null messageId is rejected, but many rows with a
        // NULL one are allowed.
        db.p("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_table_messageId` ON `chat_table` (`messageId`)");
        db.p("CREATE TABLE IF NOT EXISTS `request_user_table` (`databaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `requestId` TEXT, `firstName` TEXT, `lastName` TEXT, `countryCode` INTEGER NOT NULL, `image` TEXT, `timeStamp` TEXT, `lastEventUpdated` TEXT, `messageCount` INTEGER NOT NULL, `notificationCount` INTEGER NOT NULL, `transactionStatus` INTEGER NOT NULL, `userName` TEXT, `description` TEXT, `locationShareBy` INTEGER NOT NULL, `locationShare` INTEGER NOT NULL, `acceptTimeStamp` TEXT, `lastUpdateTimeStamp` TEXT, `onlineTimeStamp` TEXT, `hasMessageEnable` INTEGER NOT NULL, `requestType` INTEGER NOT NULL, `mobileNumber` TEXT, `hospitalName` TEXT, `requiredUpto` TEXT, `hasSOS` INTEGER NOT NULL, `isCritical` INTEGER NOT NULL, `isPlasmaForCovidPatient` INTEGER NOT NULL, `isReplacementAvailable` INTEGER NOT NULL, `addressLine` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `pinCode` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `totalUnits` INTEGER NOT NULL, `bloodGroups` TEXT, `markedSpam` INTEGER NOT NULL, `notificationTag` INTEGER NOT NULL)");
        // Unlike the other unique indexes, userId is NOT NULL here, so every row needs a distinct,
        // present userId.
        db.p("CREATE UNIQUE INDEX IF NOT EXISTS `index_request_user_table_userId` ON `request_user_table` (`userId`)");
        db.p("CREATE TABLE IF NOT EXISTS `request_table` (`requestId` TEXT NOT NULL, `requestAcceptedId` TEXT, `firstName` TEXT, `lastName` TEXT, `mobileNumber` TEXT, `units` INTEGER NOT NULL, `requestType` INTEGER NOT NULL, `bloodGroupId` INTEGER NOT NULL, `bloodGroup` TEXT, `image` TEXT, `transactionStatus` INTEGER NOT NULL, `pendingMessageCount` INTEGER NOT NULL, `pendingNotificationCount` INTEGER NOT NULL, `liveLocationCount` INTEGER NOT NULL, `token` TEXT, `countryCode` INTEGER NOT NULL, `processingTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `addressLine` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `pinCode` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `requiredUpto` TEXT, `bloodGroups` TEXT, `hospitalName` TEXT, `isCritical` INTEGER NOT NULL, `hospitalId` TEXT, `isReplacementAvailable` INTEGER NOT NULL, `isPlasmaForCovidPatient` INTEGER NOT NULL, `timeStamp` TEXT, `hasSOS` INTEGER NOT NULL, `acceptCount` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `donorCount` INTEGER NOT NULL, `notified` INTEGER NOT NULL, `remainingUnits` INTEGER NOT NULL, `totalUnits` INTEGER NOT NULL, `ignoreCount` INTEGER NOT NULL, `reportCount` INTEGER NOT NULL, `requiredUptoNotificationStatus` INTEGER NOT NULL, `hasStory` INTEGER NOT NULL, `isChanged` INTEGER NOT NULL, PRIMARY KEY(`requestId`))");
        // room_master_table is kept out of the drop list below, so the stored hash outlives a drop
        // of the data tables.
        db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps exactly one row. Re-running this replaces
        // the hash instead of adding a second row. This literal is the same string as the first
        // one passed after the callback and must be kept identical to it.
        db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b60463234956803cae6b11704af433ee')");
      }

      @Override
      public void b(final z0.g_2 db) {
        // No table has foreign keys (every foreign-key set in the check below is empty), so the
        // drop order carries no constraint.
        db.p("DROP TABLE IF EXISTS `history_table`");
        db.p("DROP TABLE IF EXISTS `contact_table`");
        db.p("DROP TABLE IF EXISTS `place_table`");
        db.p("DROP TABLE IF EXISTS `chat_table`");
        db.p("DROP TABLE IF EXISTS `request_user_table`");
        db.p("DROP TABLE IF EXISTS `request_table`");
        // g may be null, in which case the per-element calls are skipped. The same guard is used
        // in each method below.
        if (DatabaseBuilder_Impl.this.g != null) {
          // The size is read once. If elements are added to g during the loop, the loop still
          // stops at the starting count.
          int _size = DatabaseBuilder_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseBuilder_Impl.this.g.get(_i).b(db);
          }
        }
      }

      @Override
      public void c(final z0.g_2 db) {
        if (DatabaseBuilder_Impl.this.g != null) {
          int _size = DatabaseBuilder_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseBuilder_Impl.this.g.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(final z0.g_2 db) {
        // a is assigned before v runs and before the per-element calls. That way the field already
        // holds db for anything those calls reach.
        DatabaseBuilder_Impl.this.a = db;
        DatabaseBuilder_Impl.this.v(db);
        if (DatabaseBuilder_Impl.this.g != null) {
          int _size = DatabaseBuilder_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseBuilder_Impl.this.g.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(final z0.g_2 db) {
      }

      @Override
      public void f(final z0.g_2 db) {
        x0.b_2.a(db);
      }

      @Override
      public k0_2.c_2 g(final z0.g_2 db) {
        // Each initial capacity equals the number of columns put in, for example 3 here and 45 for
        // request_table. It is only a sizing hint, and a wrong value never changes the result.
        final HashMap<String, x0.d_2.a_2> _columnsHistoryTable = new HashMap<String, x0.d_2.a_2>(3);
        // The third argument follows the NOT NULL in the CREATE statement above, and the fourth is
        // 1 only for the primary-key column. For example, title is TEXT NOT NULL PRIMARY KEY,
        // giving true and 1, while timeStamp gives false and 0.
        _columnsHistoryTable.put("timeStamp", new x0.d_2.a_2("timeStamp", "TEXT", false, 0, null, 1));
        _columnsHistoryTable.put("title", new x0.d_2.a_2("title", "TEXT", true, 1, null, 1));
        _columnsHistoryTable.put("type", new x0.d_2.a_2("type", "INTEGER", true, 0, null, 1));
        final HashSet<x0.d_2.c_2> _foreignKeysHistoryTable = new HashSet<x0.d_2.c_2>(0);
        final HashSet<x0.d_2.e_2> _indicesHistoryTable = new HashSet<x0.d_2.e_2>(0);
        final x0.d_2 _infoHistoryTable = new x0.d_2("history_table", _columnsHistoryTable, _foreignKeysHistoryTable, _indicesHistoryTable);
        final x0.d_2 _existingHistoryTable = x0.d_2.a(db, "history_table");
        // The check returns at the first table that differs from the one read from db. Tables
        // after it are not examined, so only one mismatch is reported per run.
        if (!_infoHistoryTable.equals(_existingHistoryTable)) {
          // The message names the table and the entity class, then prints the expected description
          // followed by the found one, to make the differing column visible.
          return new k0_2.c_2(false, "history_table(com.torroto.jetpack.entities.HistoryModel).\n"
                  + " Expected:\n" + _infoHistoryTable + "\n"
                  + " Found:\n" + _existingHistoryTable);
        }
        final HashMap<String, x0.d_2.a_2> _columnsContactTable = new HashMap<String, x0.d_2.a_2>(12);
        _columnsContactTable.put("contactId", new x0.d_2.a_2("contactId", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("countryCode", new x0.d_2.a_2("countryCode", "INTEGER", true, 0, null, 1));
        _columnsContactTable.put("email", new x0.d_2.a_2("email", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("id", new x0.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsContactTable.put("image", new x0.d_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("firstName", new x0.d_2.a_2("firstName", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("lastName", new x0.d_2.a_2("lastName", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("number", new x0.d_2.a_2("number", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("recentDate", new x0.d_2.a_2("recentDate", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("selected", new x0.d_2.a_2("selected", "INTEGER", true, 0, null, 1));
        _columnsContactTable.put("type", new x0.d_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsContactTable.put("useCount", new x0.d_2.a_2("useCount", "INTEGER", true, 0, null, 1));
        final HashSet<x0.d_2.c_2> _foreignKeysContactTable = new HashSet<x0.d_2.c_2>(0);
        final HashSet<x0.d_2.e_2> _indicesContactTable = new HashSet<x0.d_2.e_2>(1);
        // This mirrors the CREATE UNIQUE INDEX statement. true matches UNIQUE and the single
        // column is ascending. Changing the index in one place without the other makes this check
        // fail.
        _indicesContactTable.add(new x0.d_2.e_2("index_contact_table_contactId", true, Arrays.asList("contactId"), Arrays.asList("ASC")));
        final x0.d_2 _infoContactTable = new x0.d_2("contact_table", _columnsContactTable, _foreignKeysContactTable, _indicesContactTable);
        final x0.d_2 _existingContactTable = x0.d_2.a(db, "contact_table");
        if (!_infoContactTable.equals(_existingContactTable)) {
          return new k0_2.c_2(false, "contact_table(com.torroto.jetpack.entities.ContactsModel).\n"
                  + " Expected:\n" + _infoContactTable + "\n"
                  + " Found:\n" + _existingContactTable);
        }
        final HashMap<String, x0.d_2.a_2> _columnsPlaceTable = new HashMap<String, x0.d_2.a_2>(25);
        _columnsPlaceTable.put("id", new x0.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsPlaceTable.put("hospitalId", new x0.d_2.a_2("hospitalId", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("UID", new x0.d_2.a_2("UID", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("hospitalName", new x0.d_2.a_2("hospitalName", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("secondary", new x0.d_2.a_2("secondary", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("image", new x0.d_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("type", new x0.d_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsPlaceTable.put("email", new x0.d_2.a_2("email", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("mobileNumber", new x0.d_2.a_2("mobileNumber", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("website", new x0.d_2.a_2("website", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("isBookmark", new x0.d_2.a_2("isBookmark", "INTEGER", true, 0, null, 1));
        _columnsPlaceTable.put("latitude", new x0.d_2.a_2("latitude", "REAL", true, 0, null, 1));
        _columnsPlaceTable.put("longitude", new x0.d_2.a_2("longitude", "REAL", true, 0, null, 1));
        _columnsPlaceTable.put("recentDate", new x0.d_2.a_2("recentDate", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("addressLine", new x0.d_2.a_2("addressLine", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("city", new x0.d_2.a_2("city", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("state", new x0.d_2.a_2("state", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("country", new x0.d_2.a_2("country", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("pinCode", new x0.d_2.a_2("pinCode", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("serviceTime", new x0.d_2.a_2("serviceTime", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("uploadStatus", new x0.d_2.a_2("uploadStatus", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("userRating", new x0.d_2.a_2("userRating", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("userReview", new x0.d_2.a_2("userReview", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("ratingAvg", new x0.d_2.a_2("ratingAvg", "INTEGER", true, 0, null, 1));
        _columnsPlaceTable.put("totalReviews", new x0.d_2.a_2("totalReviews", "INTEGER", true, 0, null, 1));
        final HashSet<x0.d_2.c_2> _foreignKeysPlaceTable = new HashSet<x0.d_2.c_2>(0);
        final HashSet<x0.d_2.e_2> _indicesPlaceTable = new HashSet<x0.d_2.e_2>(0);
        final x0.d_2 _infoPlaceTable = new x0.d_2("place_table", _columnsPlaceTable, _foreignKeysPlaceTable, _indicesPlaceTable);
        final x0.d_2 _existingPlaceTable = x0.d_2.a(db, "place_table");
        if (!_infoPlaceTable.equals(_existingPlaceTable)) {
          return new k0_2.c_2(false, "place_table(com.torroto.jetpack.entities.PlacesModel).\n"
                  + " Expected:\n" + _infoPlaceTable + "\n"
                  + " Found:\n" + _existingPlaceTable);
        }
        final HashMap<String, x0.d_2.a_2> _columnsChatTable = new HashMap<String, x0.d_2.a_2>(9);
        _columnsChatTable.put("databaseId", new x0.d_2.a_2("databaseId", "INTEGER", true, 1, null, 1));
        _columnsChatTable.put("messageId", new x0.d_2.a_2("messageId", "TEXT", false, 0, null, 1));
        _columnsChatTable.put("userId", new x0.d_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsChatTable.put("message", new x0.d_2.a_2("message", "TEXT", false, 0, null, 1));
        _columnsChatTable.put("status", new x0.d_2.a_2("status", "INTEGER", true, 0, null, 1));
        _columnsChatTable.put("timeStamp", new x0.d_2.a_2("timeStamp", "TEXT", false, 0, null, 1));
        _columnsChatTable.put("messageBy", new x0.d_2.a_2("messageBy", "INTEGER", true, 0, null, 1));
        _columnsChatTable.put("deliveredTimeStamp", new x0.d_2.a_2("deliveredTimeStamp", "TEXT", false, 0, null, 1));
        _columnsChatTable.put("seenTimeStamp", new x0.d_2.a_2("seenTimeStamp", "TEXT", false, 0, null, 1));
        final HashSet<x0.d_2.c_2> _foreignKeysChatTable = new HashSet<x0.d_2.c_2>(0);
        final HashSet<x0.d_2.e_2> _indicesChatTable = new HashSet<x0.d_2.e_2>(1);
        _indicesChatTable.add(new x0.d_2.e_2("index_chat_table_messageId", true, Arrays.asList("messageId"), Arrays.asList("ASC")));
        final x0.d_2 _infoChatTable = new x0.d_2("chat_table", _columnsChatTable, _foreignKeysChatTable, _indicesChatTable);
        final x0.d_2 _existingChatTable = x0.d_2.a(db, "chat_table");
        if (!_infoChatTable.equals(_existingChatTable)) {
          return new k0_2.c_2(false, "chat_table(com.torroto.jetpack.entities.MessageModel).\n"
                  + " Expected:\n" + _infoChatTable + "\n"
                  + " Found:\n" + _existingChatTable);
        }
        final HashMap<String, x0.d_2.a_2> _columnsRequestUserTable = new HashMap<String, x0.d_2.a_2>(39);
        _columnsRequestUserTable.put("databaseId", new x0.d_2.a_2("databaseId", "INTEGER", true, 1, null, 1));
        // userId is the one non-primary column of request_user_table that is NOT NULL and TEXT,
        // matching its CREATE statement.
        _columnsRequestUserTable.put("userId", new x0.d_2.a_2("userId", "TEXT", true, 0, null, 1));
        _columnsRequestUserTable.put("requestId", new x0.d_2.a_2("requestId", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("firstName", new x0.d_2.a_2("firstName", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("lastName", new x0.d_2.a_2("lastName", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("countryCode", new x0.d_2.a_2("countryCode", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("image", new x0.d_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("timeStamp", new x0.d_2.a_2("timeStamp", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("lastEventUpdated", new x0.d_2.a_2("lastEventUpdated", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("messageCount", new x0.d_2.a_2("messageCount", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("notificationCount", new x0.d_2.a_2("notificationCount", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("transactionStatus", new x0.d_2.a_2("transactionStatus", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("userName", new x0.d_2.a_2("userName", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("description", new x0.d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("locationShareBy", new x0.d_2.a_2("locationShareBy", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("locationShare", new x0.d_2.a_2("locationShare", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("acceptTimeStamp", new x0.d_2.a_2("acceptTimeStamp", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("lastUpdateTimeStamp", new x0.d_2.a_2("lastUpdateTimeStamp", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("onlineTimeStamp", new x0.d_2.a_2("onlineTimeStamp", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("hasMessageEnable", new x0.d_2.a_2("hasMessageEnable", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("requestType", new x0.d_2.a_2("requestType", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("mobileNumber", new x0.d_2.a_2("mobileNumber", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("hospitalName", new x0.d_2.a_2("hospitalName", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("requiredUpto", new x0.d_2.a_2("requiredUpto", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("hasSOS", new x0.d_2.a_2("hasSOS", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("isCritical", new x0.d_2.a_2("isCritical", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("isPlasmaForCovidPatient", new x0.d_2.a_2("isPlasmaForCovidPatient", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("isReplacementAvailable", new x0.d_2.a_2("isReplacementAvailable", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("addressLine", new x0.d_2.a_2("addressLine", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("city", new x0.d_2.a_2("city", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("state", new x0.d_2.a_2("state", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("country", new x0.d_2.a_2("country", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("pinCode", new x0.d_2.a_2("pinCode", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("latitude", new x0.d_2.a_2("latitude", "REAL", true, 0, null, 1));
        _columnsRequestUserTable.put("longitude", new x0.d_2.a_2("longitude", "REAL", true, 0, null, 1));
        _columnsRequestUserTable.put("totalUnits", new x0.d_2.a_2("totalUnits", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("bloodGroups", new x0.d_2.a_2("bloodGroups", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("markedSpam", new x0.d_2.a_2("markedSpam", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("notificationTag", new x0.d_2.a_2("notificationTag", "INTEGER", true, 0, null, 1));
        final HashSet<x0.d_2.c_2> _foreignKeysRequestUserTable = new HashSet<x0.d_2.c_2>(0);
        final HashSet<x0.d_2.e_2> _indicesRequestUserTable = new HashSet<x0.d_2.e_2>(1);
        _indicesRequestUserTable.add(new x0.d_2.e_2("index_request_user_table_userId", true, Arrays.asList("userId"), Arrays.asList("ASC")));
        final x0.d_2 _infoRequestUserTable = new x0.d_2("request_user_table", _columnsRequestUserTable, _foreignKeysRequestUserTable, _indicesRequestUserTable);
        final x0.d_2 _existingRequestUserTable = x0.d_2.a(db, "request_user_table");
        if (!_infoRequestUserTable.equals(_existingRequestUserTable)) {
          return new k0_2.c_2(false, "request_user_table(com.torroto.jetpack.entities.RequestUserModel).\n"
                  + " Expected:\n" + _infoRequestUserTable + "\n"
                  + " Found:\n" + _existingRequestUserTable);
        }
        final HashMap<String, x0.d_2.a_2> _columnsRequestTable = new HashMap<String, x0.d_2.a_2>(45);
        _columnsRequestTable.put("requestId", new x0.d_2.a_2("requestId", "TEXT", true, 1, null, 1));
        _columnsRequestTable.put("requestAcceptedId", new x0.d_2.a_2("requestAcceptedId", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("firstName", new x0.d_2.a_2("firstName", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("lastName", new x0.d_2.a_2("lastName", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("mobileNumber", new x0.d_2.a_2("mobileNumber", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("units", new x0.d_2.a_2("units", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("requestType", new x0.d_2.a_2("requestType", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("bloodGroupId", new x0.d_2.a_2("bloodGroupId", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("bloodGroup", new x0.d_2.a_2("bloodGroup", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("image", new x0.d_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("transactionStatus", new x0.d_2.a_2("transactionStatus", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("pendingMessageCount", new x0.d_2.a_2("pendingMessageCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("pendingNotificationCount", new x0.d_2.a_2("pendingNotificationCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("liveLocationCount", new x0.d_2.a_2("liveLocationCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("token", new x0.d_2.a_2("token", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("countryCode", new x0.d_2.a_2("countryCode", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("processingTime", new x0.d_2.a_2("processingTime", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("type", new x0.d_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("addressLine", new x0.d_2.a_2("addressLine", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("city", new x0.d_2.a_2("city", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("state", new x0.d_2.a_2("state", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("country", new x0.d_2.a_2("country", "TEXT", false, 0, null, 1));
        // pinCode is INTEGER NOT NULL in request_table but nullable TEXT in place_table and
        // request_user_table. Each check follows its own table's CREATE statement.
        _columnsRequestTable.put("pinCode", new x0.d_2.a_2("pinCode", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("latitude", new x0.d_2.a_2("latitude", "REAL", true, 0, null, 1));
        _columnsRequestTable.put("longitude", new x0.d_2.a_2("longitude", "REAL", true, 0, null, 1));
        _columnsRequestTable.put("requiredUpto", new x0.d_2.a_2("requiredUpto", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("bloodGroups", new x0.d_2.a_2("bloodGroups", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("hospitalName", new x0.d_2.a_2("hospitalName", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("isCritical", new x0.d_2.a_2("isCritical", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("hospitalId", new x0.d_2.a_2("hospitalId", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("isReplacementAvailable", new x0.d_2.a_2("isReplacementAvailable", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("isPlasmaForCovidPatient", new x0.d_2.a_2("isPlasmaForCovidPatient", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("timeStamp", new x0.d_2.a_2("timeStamp", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("hasSOS", new x0.d_2.a_2("hasSOS", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("acceptCount", new x0.d_2.a_2("acceptCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("viewCount", new x0.d_2.a_2("viewCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("donorCount", new x0.d_2.a_2("donorCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("notified", new x0.d_2.a_2("notified", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("remainingUnits", new x0.d_2.a_2("remainingUnits", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("totalUnits", new x0.d_2.a_2("totalUnits", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("ignoreCount", new x0.d_2.a_2("ignoreCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("reportCount", new x0.d_2.a_2("reportCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("requiredUptoNotificationStatus", new x0.d_2.a_2("requiredUptoNotificationStatus", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("hasStory", new x0.d_2.a_2("hasStory", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("isChanged", new x0.d_2.a_2("isChanged", "INTEGER", true, 0, null, 1));
        final HashSet<x0.d_2.c_2> _foreignKeysRequestTable = new HashSet<x0.d_2.c_2>(0);
        final HashSet<x0.d_2.e_2> _indicesRequestTable = new HashSet<x0.d_2.e_2>(0);
        final x0.d_2 _infoRequestTable = new x0.d_2("request_table", _columnsRequestTable, _foreignKeysRequestTable, _indicesRequestTable);
        final x0.d_2 _existingRequestTable = x0.d_2.a(db, "request_table");
        if (!_infoRequestTable.equals(_existingRequestTable)) {
          return new k0_2.c_2(false, "request_table(com.torroto.jetpack.entities.RequestModel).\n"
                  + " Expected:\n" + _infoRequestTable + "\n"
                  + " Found:\n" + _existingRequestTable);
        }
        // Reached only when all six tables matched. null is passed because there is no mismatch to
        // describe.
        return new k0_2.c_2(true, null);
      }
    }, "b60463234956803cae6b11704af433ee", "8cb528bfad556c8a2d6281135edc02b6");
    // The SQLite configuration takes configuration.a and configuration.b plus the open callback
    // above. The helper is then built by the factory in configuration.c from this configuration.
    final z0.h_2.b_2 _sqliteConfig = z0.h_2.b_2.a(configuration.a)
        .d(configuration.b)
        .c(_openCallback)
        .b();
    final z0.h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<w0.b_2> j(
      final Map<Class<? extends w0.a_2>, w0.a_2> autoMigrationSpecs) {
    // Always an empty, fixed-size list, so adding to the returned list throws
    // UnsupportedOperationException.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends w0.a_2>> o() {
    // Always returns a new, empty set. Callers get a fresh mutable set on each call.
    final HashSet<Class<? extends w0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends w0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO type to the type converters its implementation needs.
  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each value comes from the implementation's static getRequiredConverters. The keys are the
    // DAO interfaces, matching the types the accessors above return.
    _typeConvertersMap.put(ContactDao.class, ContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AddressDao.class, DateHelper.getRequiredConverters());
    _typeConvertersMap.put(RequestDao.class, RequestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageAdapter.class, MessageAdapter_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
