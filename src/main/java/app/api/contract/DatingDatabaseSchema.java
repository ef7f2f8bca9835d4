/*
 * Defines the on-disk schema for four tables (User, Country, Group, UserRegister) and plugs it
 * into Room's open helper. Room calls createAllTables on a fresh file, dropAllTables when tables
 * must be rebuilt, onOpen after each open, and onValidateSchema to compare the live tables with
 * the expected shape. Validation builds a TableInfo per table from hard-coded column lists and
 * checks the tables in a fixed order, stopping at the first one that differs. The column lists and
 * the CREATE statements must stay in step, or a freshly created database fails its own validation.
 */
package app.api.contract;

import com.ralbedex.vkdating.repository.database.DatingDatabase_Impl;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

public class DatingDatabaseSchema extends RoomOpenHelper.Delegate {

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL. Boolean flags such as isFriend or isLiked are stored as
        // INTEGER 0 or 1, and id is the only primary key, so a second user with the same id
        // conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `photo` TEXT NOT NULL, `deactivated` INTEGER NOT NULL, `age` INTEGER NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `lastSeen` INTEGER NOT NULL, `canWritePrivateMessage` INTEGER NOT NULL, `canSendFriendRequest` INTEGER NOT NULL, `isClosed` INTEGER NOT NULL, `blacklisted_by_opponent` INTEGER NOT NULL, `blacklisted_by_me` INTEGER NOT NULL, `commonCount` INTEGER NOT NULL, `isFriend` INTEGER NOT NULL, `relation` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `isShowNow` INTEGER NOT NULL, `isLiked` INTEGER NOT NULL, `isSaved` INTEGER NOT NULL, `isGroupsChecked` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Country` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // GROUP is a SQL keyword, so the table name must stay in backticks here and in every query
        // that names it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `isNeedInvalidate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserRegister` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the identity hash of this schema, which Room compares on later
        // opens to notice when the compiled schema and the file no longer match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under its fixed key, so running createAllTables
        // again overwrites the row rather than adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f3d2f108b797523d873b15080d355b7')");
    }

    public DatingDatabaseSchema(DatingDatabase_Impl database, int version) {
        super(version);

        this.database = database;
    }

    /**
     * The database implementation whose opened hook runs after each open. It is set once in the
     * constructor.
     */
    public final DatingDatabase_Impl database;

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays and is rewritten by the
        // next createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `Country`");
        _db.execSQL("DROP TABLE IF EXISTS `Group`");
        _db.execSQL("DROP TABLE IF EXISTS `UserRegister`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        // Passes the freshly opened connection on to the database implementation.
        database.opened(_db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 23 matches the 23 User columns. Each Column takes a name, an affinity
        // type, a not-null flag, a primary-key position (1 for id, 0 otherwise) and a default
        // value (null, meaning none). The final 1 marks the column as declared by the entity.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<>(23);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, 1));
        _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, 1));
        _columnsUser.put("photo", new TableInfo.Column("photo", "TEXT", true, 0, null, 1));
        _columnsUser.put("deactivated", new TableInfo.Column("deactivated", "INTEGER", true, 0, null, 1));
        _columnsUser.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
        _columnsUser.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, 1));
        _columnsUser.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, 1));
        _columnsUser.put("lastSeen", new TableInfo.Column("lastSeen", "INTEGER", true, 0, null, 1));
        _columnsUser.put("canWritePrivateMessage", new TableInfo.Column("canWritePrivateMessage", "INTEGER", true, 0, null, 1));
        _columnsUser.put("canSendFriendRequest", new TableInfo.Column("canSendFriendRequest", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isClosed", new TableInfo.Column("isClosed", "INTEGER", true, 0, null, 1));
        _columnsUser.put("blacklisted_by_opponent", new TableInfo.Column("blacklisted_by_opponent", "INTEGER", true, 0, null, 1));
        _columnsUser.put("blacklisted_by_me", new TableInfo.Column("blacklisted_by_me", "INTEGER", true, 0, null, 1));
        _columnsUser.put("commonCount", new TableInfo.Column("commonCount", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isFriend", new TableInfo.Column("isFriend", "INTEGER", true, 0, null, 1));
        _columnsUser.put("relation", new TableInfo.Column("relation", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isShowNow", new TableInfo.Column("isShowNow", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isLiked", new TableInfo.Column("isLiked", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isSaved", new TableInfo.Column("isSaved", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isGroupsChecked", new TableInfo.Column("isGroupsChecked", "INTEGER", true, 0, null, 1));
        _columnsUser.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<>(0);
        // User has no foreign keys and no indices, so both sets stay empty, and equality then
        // rests on the columns.
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        // A difference in any column's name, type, nullability or key position fails the check.
        // The message prints the expected and found shapes one after the other for diagnosis.
        if (! _infoUser.equals(_existingUser)) {
            return new RoomOpenHelper.ValidationResult(false, "User(com.ralbedex.vkdating.models.db.User).\n"
                    + " Expected:\n" + _infoUser + "\n"
                    + " Found:\n" + _existingUser);
        }
        // Country and the two tables after it repeat the same build, read and compare steps. A
        // mismatch in an earlier table returns before any later table is read.
        final HashMap<String, TableInfo.Column> _columnsCountry = new HashMap<>(2);
        _columnsCountry.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCountry.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountry = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCountry = new HashSet<>(0);
        final TableInfo _infoCountry = new TableInfo("Country", _columnsCountry, _foreignKeysCountry, _indicesCountry);
        final TableInfo _existingCountry = TableInfo.read(_db, "Country");
        if (! _infoCountry.equals(_existingCountry)) {
            return new RoomOpenHelper.ValidationResult(false, "Country(com.ralbedex.vkdating.models.db.Country).\n"
                    + " Expected:\n" + _infoCountry + "\n"
                    + " Found:\n" + _existingCountry);
        }
        // isVisited and isNeedInvalidate hold 0 or 1. status holds the integer code that the Group
        // DAO's converter writes.
        final HashMap<String, TableInfo.Column> _columnsGroup = new HashMap<>(4);
        _columnsGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGroup.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("isNeedInvalidate", new TableInfo.Column("isNeedInvalidate", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroup = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesGroup = new HashSet<>(0);
        final TableInfo _infoGroup = new TableInfo("Group", _columnsGroup, _foreignKeysGroup, _indicesGroup);
        final TableInfo _existingGroup = TableInfo.read(_db, "Group");
        if (! _infoGroup.equals(_existingGroup)) {
            return new RoomOpenHelper.ValidationResult(false, "Group(com.ralbedex.vkdating.models.db.Group).\n"
                    + " Expected:\n" + _infoGroup + "\n"
                    + " Found:\n" + _existingGroup);
        }
        // UserRegister has only its id primary key, so its map holds a single column.
        final HashMap<String, TableInfo.Column> _columnsUserRegister = new HashMap<>(1);
        _columnsUserRegister.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserRegister = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesUserRegister = new HashSet<>(0);
        final TableInfo _infoUserRegister = new TableInfo("UserRegister", _columnsUserRegister, _foreignKeysUserRegister, _indicesUserRegister);
        final TableInfo _existingUserRegister = TableInfo.read(_db, "UserRegister");
        if (! _infoUserRegister.equals(_existingUserRegister)) {
            return new RoomOpenHelper.ValidationResult(false, "UserRegister(com.ralbedex.vkdating.models.db.UserRegister).\n"
                    + " Expected:\n" + _infoUserRegister + "\n"
                    + " Found:\n" + _existingUserRegister);
        }
        // This is reached only when all four tables match, and the message is null because there
        // is nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
