/*
 * Builds and checks a local SQLite schema of six tables and hands out one shared data-access
 * object per table group, each bound to this database. createOpenHelper wires a RoomOpenHelper
 * callback that creates the tables on a new file, drops them on destructive migration, and
 * compares every table with the expected layout on open. The six table names appear in the create,
 * drop, validate, invalidation and clear steps, and these lists must stay in step. The accessors
 * build their objects lazily, once, under the instance lock. clearAllTables empties every table in
 * one transaction and then compacts the file.
 */
package com.torroto.jetpack.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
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

/**
 * Concrete database for DatabaseBuilder. The six DAO accessors share one double-checked lazy
 * pattern, while the create, drop and validate logic lives in the anonymous delegate built by
 * createOpenHelper.
 */
public final class DatabaseBuilder_Impl extends DatabaseBuilder {
  /**
   * Each DAO field starts null and is set at most once, inside synchronized(this). volatile lets a
   * thread that reads a non-null value outside the lock also see the fully built object.
   */
  private volatile ContactDao contactDao;

  private volatile AddressDao addressDao;

  private volatile RequestDao requestDao;

  private volatile UserDao userDao;

  private volatile MessageDao messageDao;

  /**
   * Declared as MessageAdapter rather than a Dao type. chatDao() fills it with a
   * MessageAdapter_Impl bound to this database.
   */
  private volatile MessageAdapter chatDao;

  /**
   * First call builds a ContactDao_Impl around this database, and every later call returns that
   * same instance.
   */
  @Override
  public ContactDao contactDao() {
    // The fast path reads the volatile field without taking the lock, so calls after the first pay
    // no synchronization cost.
    if (contactDao != null) {
      return contactDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock because two threads can both pass the outer null test. Without
        // this check each thread would build its own instance and one of them would be lost.
        if(contactDao == null) {
          contactDao = new ContactDao_Impl(this);
        }
        // Returned from inside the lock so the caller gets whichever instance won, even if another
        // thread built it first.
        return contactDao;
      }
    }
  }

  /**
   * Uses the same double-checked pattern as contactDao() and yields one shared RequestDao_Impl.
   */
  @Override
  public RequestDao requestDao() {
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

  /**
   * Uses the same double-checked pattern and yields one shared MessageDao_Impl.
   */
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

  /**
   * Uses the same double-checked pattern, but the object stored and returned for AddressDao is a
   * DateHelper built with this database.
   */
  @Override
  public AddressDao addressDao() {
    if (addressDao != null) {
      return addressDao;
    } else {
      synchronized(this) {
        if(addressDao == null) {
          // AddressDao is backed by DateHelper.
          addressDao = new DateHelper(this);
        }
        return addressDao;
      }
    }
  }

  /**
   * Uses the same double-checked pattern and yields one shared UserDao_Impl.
   */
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

  /**
   * Uses the same double-checked pattern and yields one shared MessageAdapter_Impl for the chatDao
   * field.
   */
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
   * dropped and checked in createOpenHelper().
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table left out of this list would not be observed by the tracker, so a new table needs to
    // be added here as well as in the create, drop, validate and clear lists.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "history_table","contact_table","place_table","chat_table","request_user_table","request_table");
  }

  /**
   * Builds the SupportSQLiteOpenHelper for this database. The callback created here decides
   * whether an existing file is accepted, created fresh or migrated. The delegate is given version
   * 13, and two hash strings follow it as the RoomOpenHelper's identity arguments.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The callback holds the full schema. One method creates it, one drops it, and onValidateSchema checks an
    // existing file against it. Any column change has to be made in all three places.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      // Runs against a new, empty database file. Every statement uses IF NOT EXISTS, so running it
      // again over existing tables does not fail.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // history_table is keyed by title, which is TEXT NOT NULL, so inserting a second row with
        // the same title hits the primary key constraint. timeStamp may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `history_table` (`timeStamp` TEXT, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`title`))");
        // contact_table gets a surrogate AUTOINCREMENT id. contactId is nullable, but the unique
        // index created next stops two rows from sharing a non-null contactId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contact_table` (`contactId` TEXT, `countryCode` INTEGER NOT NULL, `email` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image` TEXT, `firstName` TEXT, `lastName` TEXT, `number` TEXT, `recentDate` TEXT, `selected` INTEGER NOT NULL, `type` INTEGER NOT NULL, `useCount` INTEGER NOT NULL)");
        // UNIQUE here must match the Index(..., true, ...) that onValidateSchema expects for
        // contact_table. If the two disagree, validation of an existing file fails.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_contact_table_contactId` ON `contact_table` (`contactId`)");
        // place_table has no unique index, so duplicate hospitalId or UID values are allowed.
        // latitude and longitude are REAL NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `place_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hospitalId` TEXT, `UID` TEXT, `hospitalName` TEXT, `secondary` TEXT, `image` TEXT, `type` INTEGER NOT NULL, `email` TEXT, `mobileNumber` TEXT, `website` TEXT, `isBookmark` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `recentDate` TEXT, `addressLine` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `pinCode` TEXT, `serviceTime` TEXT, `uploadStatus` TEXT, `userRating` TEXT, `userReview` TEXT, `ratingAvg` INTEGER NOT NULL, `totalReviews` INTEGER NOT NULL)");
        // chat_table uses databaseId as its AUTOINCREMENT key. The unique index on messageId,
        // created next, is what stops a message from being stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chat_table` (`databaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` TEXT, `userId` TEXT, `message` TEXT, `status` INTEGER NOT NULL, `timeStamp` TEXT, `messageBy` INTEGER NOT NULL, `deliveredTimeStamp` TEXT, `seenTimeStamp` TEXT)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_table_messageId` ON `chat_table` (`messageId`)");
        // request_user_table requires userId NOT NULL, and the following unique index allows only
        // one row per userId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `request_user_table` (`databaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `requestId` TEXT, `firstName` TEXT, `lastName` TEXT, `countryCode` INTEGER NOT NULL, `image` TEXT, `timeStamp` TEXT, `lastEventUpdated` TEXT, `messageCount` INTEGER NOT NULL, `notificationCount` INTEGER NOT NULL, `transactionStatus` INTEGER NOT NULL, `userName` TEXT, `description` TEXT, `locationShareBy` INTEGER NOT NULL, `locationShare` INTEGER NOT NULL, `acceptTimeStamp` TEXT, `lastUpdateTimeStamp` TEXT, `onlineTimeStamp` TEXT, `hasMessageEnable` INTEGER NOT NULL, `requestType` INTEGER NOT NULL, `mobileNumber` TEXT, `hospitalName` TEXT, `requiredUpto` TEXT, `hasSOS` INTEGER NOT NULL, `isCritical` INTEGER NOT NULL, `isPlasmaForCovidPatient` INTEGER NOT NULL, `isReplacementAvailable` INTEGER NOT NULL, `addressLine` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `pinCode` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `totalUnits` INTEGER NOT NULL, `bloodGroups` TEXT, `markedSpam` INTEGER NOT NULL, `notificationTag` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_request_user_table_userId` ON `request_user_table` (`userId`)");
        // request_table is keyed by the TEXT column requestId and has no secondary index. Its
        // pinCode is INTEGER NOT NULL, while place_table and request_user_table store pinCode as
        // TEXT, so mapping code must match each table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `request_table` (`requestId` TEXT NOT NULL, `requestAcceptedId` TEXT, `firstName` TEXT, `lastName` TEXT, `mobileNumber` TEXT, `units` INTEGER NOT NULL, `requestType` INTEGER NOT NULL, `bloodGroupId` INTEGER NOT NULL, `bloodGroup` TEXT, `image` TEXT, `transactionStatus` INTEGER NOT NULL, `pendingMessageCount` INTEGER NOT NULL, `pendingNotificationCount` INTEGER NOT NULL, `liveLocationCount` INTEGER NOT NULL, `token` TEXT, `countryCode` INTEGER NOT NULL, `processingTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `addressLine` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `pinCode` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `requiredUpto` TEXT, `bloodGroups` TEXT, `hospitalName` TEXT, `isCritical` INTEGER NOT NULL, `hospitalId` TEXT, `isReplacementAvailable` INTEGER NOT NULL, `isPlasmaForCovidPatient` INTEGER NOT NULL, `timeStamp` TEXT, `hasSOS` INTEGER NOT NULL, `acceptCount` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `donorCount` INTEGER NOT NULL, `notified` INTEGER NOT NULL, `remainingUnits` INTEGER NOT NULL, `totalUnits` INTEGER NOT NULL, `ignoreCount` INTEGER NOT NULL, `reportCount` INTEGER NOT NULL, `requiredUptoNotificationStatus` INTEGER NOT NULL, `hasStory` INTEGER NOT NULL, `isChanged` INTEGER NOT NULL, PRIMARY KEY(`requestId`))");
        // Room's bookkeeping table. It is not in the drop, clear or invalidation lists, so it
        // outlives a destructive migration and clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so a repeated run overwrites it
        // instead of adding another. The stored hash is the same literal passed as the first hash
        // argument to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b60463234956803cae6b11704af433ee')");
      }

      // Drops the six data tables, which also drops their indexes in SQLite, and then tells each
      // registered callback that a destructive migration happened.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `history_table`");
        db.execSQL("DROP TABLE IF EXISTS `contact_table`");
        db.execSQL("DROP TABLE IF EXISTS `place_table`");
        db.execSQL("DROP TABLE IF EXISTS `chat_table`");
        db.execSQL("DROP TABLE IF EXISTS `request_user_table`");
        db.execSQL("DROP TABLE IF EXISTS `request_table`");
        // mCallbacks may be null, in which case the per-element calls are skipped. The same guard is used
        // in each method below.
        if (DatabaseBuilder_Impl.this.mCallbacks != null) {
          // The size is read once. If elements are added to mCallbacks during the loop, the loop still
          // stops at the starting count.
          int _size = DatabaseBuilder_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            // Callbacks are invoked in list order, after every table has already been dropped.
            DatabaseBuilder_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Only forwards to the registered callbacks. The tables themselves are built in
      // createAllTables.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (DatabaseBuilder_Impl.this.mCallbacks != null) {
          int _size = DatabaseBuilder_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseBuilder_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open of an accepted database, not only the first. That is why the tracker is
      // initialised here rather than in onCreate.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is assigned before internalInitInvalidationTracker runs and before the per-element calls. That way the field already
        // holds db for anything those calls reach.
        DatabaseBuilder_Impl.this.mDatabase = db;
        // Initialises the InvalidationTracker against the opened database. This must happen before
        // the per-callback onOpen loop, so callbacks that run queries already have change tracking
        // set up.
        DatabaseBuilder_Impl.this.internalInitInvalidationTracker(db);
        if (DatabaseBuilder_Impl.this.mCallbacks != null) {
          int _size = DatabaseBuilder_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseBuilder_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Nothing runs after a migration in this database.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Runs before migrations are applied.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Library call that removes FTS sync triggers from db before the migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each of the six tables in the file with the layout written out below, in the
      // order history, contact, place, chat, request_user, request. It returns at the first table
      // that differs, so only one mismatch is reported per open. A valid result is returned only
      // after all six match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Capacity 3 is the column count of history_table. The capacities used below (12, 25, 9,
        // 39 and 45) follow the same rule for the other tables.
        final HashMap<String, TableInfo.Column> _columnsHistoryTable = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, type, notNull, primary key position, default value and
        // creation source. timeStamp is nullable with position 0, meaning it is not part of the
        // key.
        _columnsHistoryTable.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0, null, 1));
        // Position 1 marks title as the first, and only, primary key column, matching PRIMARY
        // KEY(`title`) in createAllTables.
        _columnsHistoryTable.put("title", new TableInfo.Column("title", "TEXT", true, 1, null, 1));
        _columnsHistoryTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryTable = new TableInfo("history_table", _columnsHistoryTable, _foreignKeysHistoryTable, _indicesHistoryTable);
        // Reads the actual layout of history_table from the open file, so it can be compared with
        // the expected TableInfo.
        final TableInfo _existingHistoryTable = TableInfo.read(db, "history_table");
        // TableInfo equality covers name, columns, foreign keys and indices. A single changed
        // column type, nullability or key position fails the whole table.
        if (!_infoHistoryTable.equals(_existingHistoryTable)) {
          // The message names the table and the model class and prints the expected layout next to
          // the one found, which is the main clue when a schema change was not matched by a
          // migration.
          return new RoomOpenHelper.ValidationResult(false, "history_table(com.torroto.jetpack.entities.HistoryModel).\n"
                  + " Expected:\n" + _infoHistoryTable + "\n"
                  + " Found:\n" + _existingHistoryTable);
        }
        // For contact_table, id has key position 1, matching INTEGER PRIMARY KEY AUTOINCREMENT.
        // countryCode, selected, type and useCount are notNull true, matching their NOT NULL in
        // the create statement.
        final HashMap<String, TableInfo.Column> _columnsContactTable = new HashMap<String, TableInfo.Column>(12);
        _columnsContactTable.put("contactId", new TableInfo.Column("contactId", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("countryCode", new TableInfo.Column("countryCode", "INTEGER", true, 0, null, 1));
        _columnsContactTable.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsContactTable.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("recentDate", new TableInfo.Column("recentDate", "TEXT", false, 0, null, 1));
        _columnsContactTable.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
        _columnsContactTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsContactTable.put("useCount", new TableInfo.Column("useCount", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactTable = new HashSet<TableInfo.Index>(1);
        // The true flag means a unique index on exactly the contactId column. It must match
        // index_contact_table_contactId as created, including its name.
        _indicesContactTable.add(new TableInfo.Index("index_contact_table_contactId", true, Arrays.asList("contactId")));
        final TableInfo _infoContactTable = new TableInfo("contact_table", _columnsContactTable, _foreignKeysContactTable, _indicesContactTable);
        final TableInfo _existingContactTable = TableInfo.read(db, "contact_table");
        if (!_infoContactTable.equals(_existingContactTable)) {
          return new RoomOpenHelper.ValidationResult(false, "contact_table(com.torroto.jetpack.entities.ContactsModel).\n"
                  + " Expected:\n" + _infoContactTable + "\n"
                  + " Found:\n" + _existingContactTable);
        }
        // place_table has 25 columns. Only id is keyed, and no index or foreign key is expected,
        // so both of its sets are empty.
        final HashMap<String, TableInfo.Column> _columnsPlaceTable = new HashMap<String, TableInfo.Column>(25);
        _columnsPlaceTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlaceTable.put("hospitalId", new TableInfo.Column("hospitalId", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("UID", new TableInfo.Column("UID", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("hospitalName", new TableInfo.Column("hospitalName", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("secondary", new TableInfo.Column("secondary", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsPlaceTable.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("isBookmark", new TableInfo.Column("isBookmark", "INTEGER", true, 0, null, 1));
        _columnsPlaceTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsPlaceTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsPlaceTable.put("recentDate", new TableInfo.Column("recentDate", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("addressLine", new TableInfo.Column("addressLine", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("pinCode", new TableInfo.Column("pinCode", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("serviceTime", new TableInfo.Column("serviceTime", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("uploadStatus", new TableInfo.Column("uploadStatus", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("userRating", new TableInfo.Column("userRating", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("userReview", new TableInfo.Column("userReview", "TEXT", false, 0, null, 1));
        _columnsPlaceTable.put("ratingAvg", new TableInfo.Column("ratingAvg", "INTEGER", true, 0, null, 1));
        _columnsPlaceTable.put("totalReviews", new TableInfo.Column("totalReviews", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaceTable = new TableInfo("place_table", _columnsPlaceTable, _foreignKeysPlaceTable, _indicesPlaceTable);
        final TableInfo _existingPlaceTable = TableInfo.read(db, "place_table");
        if (!_infoPlaceTable.equals(_existingPlaceTable)) {
          return new RoomOpenHelper.ValidationResult(false, "place_table(com.torroto.jetpack.entities.PlacesModel).\n"
                  + " Expected:\n" + _infoPlaceTable + "\n"
                  + " Found:\n" + _existingPlaceTable);
        }
        // chat_table has 9 columns, with databaseId at key position 1.
        final HashMap<String, TableInfo.Column> _columnsChatTable = new HashMap<String, TableInfo.Column>(9);
        _columnsChatTable.put("databaseId", new TableInfo.Column("databaseId", "INTEGER", true, 1, null, 1));
        _columnsChatTable.put("messageId", new TableInfo.Column("messageId", "TEXT", false, 0, null, 1));
        _columnsChatTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsChatTable.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsChatTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsChatTable.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0, null, 1));
        _columnsChatTable.put("messageBy", new TableInfo.Column("messageBy", "INTEGER", true, 0, null, 1));
        _columnsChatTable.put("deliveredTimeStamp", new TableInfo.Column("deliveredTimeStamp", "TEXT", false, 0, null, 1));
        _columnsChatTable.put("seenTimeStamp", new TableInfo.Column("seenTimeStamp", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatTable = new HashSet<TableInfo.Index>(1);
        // Expects the unique messageId index created in createAllTables.
        _indicesChatTable.add(new TableInfo.Index("index_chat_table_messageId", true, Arrays.asList("messageId")));
        final TableInfo _infoChatTable = new TableInfo("chat_table", _columnsChatTable, _foreignKeysChatTable, _indicesChatTable);
        final TableInfo _existingChatTable = TableInfo.read(db, "chat_table");
        if (!_infoChatTable.equals(_existingChatTable)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_table(com.torroto.jetpack.entities.MessageModel).\n"
                  + " Expected:\n" + _infoChatTable + "\n"
                  + " Found:\n" + _existingChatTable);
        }
        // request_user_table has 39 columns. userId is notNull true with position 0: it is not the
        // key, but it is required and, through the index below, unique.
        final HashMap<String, TableInfo.Column> _columnsRequestUserTable = new HashMap<String, TableInfo.Column>(39);
        _columnsRequestUserTable.put("databaseId", new TableInfo.Column("databaseId", "INTEGER", true, 1, null, 1));
        _columnsRequestUserTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
        _columnsRequestUserTable.put("requestId", new TableInfo.Column("requestId", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("countryCode", new TableInfo.Column("countryCode", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("lastEventUpdated", new TableInfo.Column("lastEventUpdated", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("messageCount", new TableInfo.Column("messageCount", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("notificationCount", new TableInfo.Column("notificationCount", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("transactionStatus", new TableInfo.Column("transactionStatus", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("locationShareBy", new TableInfo.Column("locationShareBy", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("locationShare", new TableInfo.Column("locationShare", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("acceptTimeStamp", new TableInfo.Column("acceptTimeStamp", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("lastUpdateTimeStamp", new TableInfo.Column("lastUpdateTimeStamp", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("onlineTimeStamp", new TableInfo.Column("onlineTimeStamp", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("hasMessageEnable", new TableInfo.Column("hasMessageEnable", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("requestType", new TableInfo.Column("requestType", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("hospitalName", new TableInfo.Column("hospitalName", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("requiredUpto", new TableInfo.Column("requiredUpto", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("hasSOS", new TableInfo.Column("hasSOS", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("isCritical", new TableInfo.Column("isCritical", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("isPlasmaForCovidPatient", new TableInfo.Column("isPlasmaForCovidPatient", "INTEGER", false, 0, null, 1));
        _columnsRequestUserTable.put("isReplacementAvailable", new TableInfo.Column("isReplacementAvailable", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("addressLine", new TableInfo.Column("addressLine", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("pinCode", new TableInfo.Column("pinCode", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsRequestUserTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsRequestUserTable.put("totalUnits", new TableInfo.Column("totalUnits", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("bloodGroups", new TableInfo.Column("bloodGroups", "TEXT", false, 0, null, 1));
        _columnsRequestUserTable.put("markedSpam", new TableInfo.Column("markedSpam", "INTEGER", true, 0, null, 1));
        _columnsRequestUserTable.put("notificationTag", new TableInfo.Column("notificationTag", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestUserTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestUserTable = new HashSet<TableInfo.Index>(1);
        // The unique userId index is the only index expected for request_user_table.
        _indicesRequestUserTable.add(new TableInfo.Index("index_request_user_table_userId", true, Arrays.asList("userId")));
        final TableInfo _infoRequestUserTable = new TableInfo("request_user_table", _columnsRequestUserTable, _foreignKeysRequestUserTable, _indicesRequestUserTable);
        final TableInfo _existingRequestUserTable = TableInfo.read(db, "request_user_table");
        if (!_infoRequestUserTable.equals(_existingRequestUserTable)) {
          return new RoomOpenHelper.ValidationResult(false, "request_user_table(com.torroto.jetpack.entities.RequestUserModel).\n"
                  + " Expected:\n" + _infoRequestUserTable + "\n"
                  + " Found:\n" + _existingRequestUserTable);
        }
        // request_table has 45 columns, keyed by the TEXT column requestId at position 1, with no
        // indices or foreign keys.
        final HashMap<String, TableInfo.Column> _columnsRequestTable = new HashMap<String, TableInfo.Column>(45);
        _columnsRequestTable.put("requestId", new TableInfo.Column("requestId", "TEXT", true, 1, null, 1));
        _columnsRequestTable.put("requestAcceptedId", new TableInfo.Column("requestAcceptedId", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("units", new TableInfo.Column("units", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("requestType", new TableInfo.Column("requestType", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("bloodGroupId", new TableInfo.Column("bloodGroupId", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("bloodGroup", new TableInfo.Column("bloodGroup", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("transactionStatus", new TableInfo.Column("transactionStatus", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("pendingMessageCount", new TableInfo.Column("pendingMessageCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("pendingNotificationCount", new TableInfo.Column("pendingNotificationCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("liveLocationCount", new TableInfo.Column("liveLocationCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("countryCode", new TableInfo.Column("countryCode", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("processingTime", new TableInfo.Column("processingTime", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("addressLine", new TableInfo.Column("addressLine", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        // pinCode is expected as INTEGER and notNull here, unlike the TEXT pinCode checked for
        // place_table and request_user_table.
        _columnsRequestTable.put("pinCode", new TableInfo.Column("pinCode", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsRequestTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsRequestTable.put("requiredUpto", new TableInfo.Column("requiredUpto", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("bloodGroups", new TableInfo.Column("bloodGroups", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("hospitalName", new TableInfo.Column("hospitalName", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("isCritical", new TableInfo.Column("isCritical", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("hospitalId", new TableInfo.Column("hospitalId", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("isReplacementAvailable", new TableInfo.Column("isReplacementAvailable", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("isPlasmaForCovidPatient", new TableInfo.Column("isPlasmaForCovidPatient", "INTEGER", false, 0, null, 1));
        _columnsRequestTable.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0, null, 1));
        _columnsRequestTable.put("hasSOS", new TableInfo.Column("hasSOS", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("acceptCount", new TableInfo.Column("acceptCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("donorCount", new TableInfo.Column("donorCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("notified", new TableInfo.Column("notified", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("remainingUnits", new TableInfo.Column("remainingUnits", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("totalUnits", new TableInfo.Column("totalUnits", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("ignoreCount", new TableInfo.Column("ignoreCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("reportCount", new TableInfo.Column("reportCount", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("requiredUptoNotificationStatus", new TableInfo.Column("requiredUptoNotificationStatus", "INTEGER", false, 0, null, 1));
        _columnsRequestTable.put("hasStory", new TableInfo.Column("hasStory", "INTEGER", true, 0, null, 1));
        _columnsRequestTable.put("isChanged", new TableInfo.Column("isChanged", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestTable = new TableInfo("request_table", _columnsRequestTable, _foreignKeysRequestTable, _indicesRequestTable);
        final TableInfo _existingRequestTable = TableInfo.read(db, "request_table");
        // request_table is the last table checked, so a mismatch here means the other five tables
        // already matched.
        if (!_infoRequestTable.equals(_existingRequestTable)) {
          return new RoomOpenHelper.ValidationResult(false, "request_table(com.torroto.jetpack.entities.RequestModel).\n"
                  + " Expected:\n" + _infoRequestTable + "\n"
                  + " Found:\n" + _existingRequestTable);
        }
        // Reached only when all six comparisons succeed, and the file is accepted as it is.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b60463234956803cae6b11704af433ee", "8cb528bfad556c8a2d6281135edc02b6");
    // The SQLite configuration takes configuration.context and configuration.name plus the open callback
    // above. The helper is then built by the factory in configuration.sqliteOpenHelperFactory from this configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from configuration.sqliteOpenHelperFactory and is built from the
    // configuration assembled above, so the callback decides what happens when the file is opened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row from the six data tables, leaving the tables, their indexes and
   * room_master_table in place.
   */
  @Override
  public void clearAllTables() {
    // Base class check against being called on the main thread. It runs before the database is
    // fetched.
    super.assertNotMainThread();
    // Getting the writable database may open the file, which runs the callback's open path.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six DELETEs run inside one transaction, so either every table is emptied or, if one
      // statement throws, none of the deletes take effect.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `history_table`");
      _db.execSQL("DELETE FROM `contact_table`");
      _db.execSQL("DELETE FROM `place_table`");
      _db.execSQL("DELETE FROM `chat_table`");
      _db.execSQL("DELETE FROM `request_user_table`");
      _db.execSQL("DELETE FROM `request_table`");
      // Marks the transaction for commit. If any DELETE above throws, this line is skipped, and
      // endTransaction rolls the changes back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed before the cleanup
      // steps that follow.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint copies logged pages back into the main file. The
      // returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If the caller wrapped this method in its own outer transaction, the database is still in a
      // transaction here. In that case VACUUM is skipped, because SQLite rejects VACUUM inside a
      // transaction.
      if (!_db.inTransaction()) {
        // Rebuilds the file to give back the space freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }
}
