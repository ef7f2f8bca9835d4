/*
 * Supplies DatingDatabase's Room internals. createOpenHelper sets DatingDatabaseSchema as the
 * callback for the SQLite helper. The schema calls opened once the file is open, which stores the
 * connection and starts invalidation tracking over the four tables. DAO implementations are made
 * on first request and reused.
 */
package com.ralbedex.vkdating.repository.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.api.contract.CountryDao;
import app.api.contract.UserRegisterDao;
import app.api.contract.CountryDaoImpl;
import app.api.contract.DatingDatabaseSchema;
import app.api.contract.GroupDao;
import app.api.contract.GroupDaoImpl;
import app.api.contract.UserDao;
import app.api.contract.UserDaoImpl;
import app.api.contract.UserRegisterDaoImpl;

/**
 * Room's implementation of DatingDatabase, written by hand: the open helper runs DatingDatabaseSchema.
 */
public final class DatingDatabase_Impl extends DatingDatabase {
    /**
     * Each DAO is built on first request and reused; volatile fields together with the
     * synchronized getters keep one instance per database.
     */
    private volatile UserDao userDao;
    private volatile GroupDao groupDao;
    private volatile CountryDao countryDao;
    private volatile UserRegisterDao userRegisterDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The schema gets this database and version 1; the two equal strings fill RoomOpenHelper's
        // identity and legacy hash arguments, which Room checks against what the opened file
        // records.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, new DatingDatabaseSchema(this, 1),
                "4f3d2f108b797523d873b15080d355b7", "4f3d2f108b797523d873b15080d355b7");
        // The configured factory makes the SQLite helper under the configured file name, with
        // RoomOpenHelper as its callback, so create, upgrade and open events reach the schema.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(helper).build());
    }

    /** Called by the schema when the database opens. */
    public void opened(SupportSQLiteDatabase db) {
        // The connection is stored first, so Room's own calls can reach it; the tracker is then
        // set up on the same connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Room's observers of a table hear of changes only if the table is listed, and the names
        // must match the schema's tables.
        return new InvalidationTracker(this, "User", "Country", "Group", "UserRegister");
    }

    @Override
    public void clearAllTables() {
        // This throws when called on the main thread, because the four deletes run synchronously.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit or roll back together; the finally ends the transaction even
            // when a delete throws.
            beginTransaction();
            db.execSQL("DELETE FROM `User`");
            db.execSQL("DELETE FROM `Country`");
            // Group is an SQL keyword, so the table names are quoted with backticks.
            db.execSQL("DELETE FROM `Group`");
            db.execSQL("DELETE FROM `UserRegister`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public synchronized UserDao userDao() {
        // The getter synchronizes on the database, so two threads asking at once get the same DAO.
        if (userDao == null) userDao = new UserDaoImpl(this);
        return userDao;
    }

    @Override
    public synchronized GroupDao groupDao() {
        if (groupDao == null) groupDao = new GroupDaoImpl(this);
        return groupDao;
    }

    @Override
    public synchronized CountryDao countryDao() {
        if (countryDao == null) countryDao = new CountryDaoImpl(this);
        return countryDao;
    }

    @Override
    public synchronized UserRegisterDao userRegisterDao() {
        if (userRegisterDao == null) userRegisterDao = new UserRegisterDaoImpl(this);
        return userRegisterDao;
    }
}
