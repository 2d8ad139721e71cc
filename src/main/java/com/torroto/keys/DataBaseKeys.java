/*
 * Names a database, its contact and blood tables, its schema version number and its column names.
 */
package com.torroto.keys;

    public interface DataBaseKeys {

    String DATABASE_NAME = "TECHCRUZERS_SLIMPLY_BLOOD";
    String DATABASE_TABLE_CONTACT = "DB_CONTACT";
    String DATABASE_TABLE_BLOOD = "DB_BLOOD";
    int DATABASE_VERSION = 6;
    String _ID = "bloodId";
    String _NAME = "name";
    String _EMAIL = "email";
    String _NUMBER = "number";
}
