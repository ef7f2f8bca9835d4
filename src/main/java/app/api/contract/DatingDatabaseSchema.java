package app.api.contract;

import com.ralbedex.vkdating.repository.database.DatingDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates the schema on a fresh database and checks an existing database against the same four
 * tables before it is used.
 */
public class DatingDatabaseSchema extends g.u.k_2.a{

    @Override
    public void a(g.w.a.b _db) {
        g.w.a.f.a frameworkDb = (g.w.a.f.a) _db;
        // Every column is NOT NULL, and booleans are stored as INTEGER 0 or 1, which is how the
        // readers decode them with "!= 0".
        frameworkDb.f.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `photo` TEXT NOT NULL, `deactivated` INTEGER NOT NULL, `age` INTEGER NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `lastSeen` INTEGER NOT NULL, `canWritePrivateMessage` INTEGER NOT NULL, `canSendFriendRequest` INTEGER NOT NULL, `isClosed` INTEGER NOT NULL, `blacklisted_by_opponent` INTEGER NOT NULL, `blacklisted_by_me` INTEGER NOT NULL, `commonCount` INTEGER NOT NULL, `isFriend` INTEGER NOT NULL, `relation` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `isShowNow` INTEGER NOT NULL, `isLiked` INTEGER NOT NULL, `isSaved` INTEGER NOT NULL, `isGroupsChecked` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        frameworkDb.f.execSQL("CREATE TABLE IF NOT EXISTS `Country` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`id`))");
        frameworkDb.f.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `isNeedInvalidate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        frameworkDb.f.execSQL("CREATE TABLE IF NOT EXISTS `UserRegister` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The master table always holds one row with id 42; it is replaced, never appended, so
        // re-running creation leaves a single identity row.
        frameworkDb.f.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must change whenever any CREATE statement above changes, or an existing file
        // will be compared against a stale identity.
        frameworkDb.f.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f3d2f108b797523d873b15080d355b7')");
    }

    public DatingDatabaseSchema(DatingDatabase_Impl database, int version) {
        super(version);

        this.database = database;
    }

    public final DatingDatabase_Impl database;

    @Override
    public g.u.k_2.b b(g.w.a.b _db) {
        // The initial capacity matches the 23 columns of the User CREATE statement; a column added
        // there must also be added here and in the reader.
        final HashMap<String, g.u.r.c_2.a> _columnsUser = new HashMap<>(23);
        // Only id carries primary-key position 1; every other column uses 0, and all columns are
        // marked not null, matching the CREATE statement.
        _columnsUser.put("id", new g.u.r.c_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("firstName", new g.u.r.c_2.a("firstName", "TEXT", true, 0, null, 1));
        _columnsUser.put("lastName", new g.u.r.c_2.a("lastName", "TEXT", true, 0, null, 1));
        _columnsUser.put("photo", new g.u.r.c_2.a("photo", "TEXT", true, 0, null, 1));
        _columnsUser.put("deactivated", new g.u.r.c_2.a("deactivated", "INTEGER", true, 0, null, 1));
        _columnsUser.put("age", new g.u.r.c_2.a("age", "INTEGER", true, 0, null, 1));
        _columnsUser.put("city", new g.u.r.c_2.a("city", "TEXT", true, 0, null, 1));
        _columnsUser.put("country", new g.u.r.c_2.a("country", "TEXT", true, 0, null, 1));
        _columnsUser.put("lastSeen", new g.u.r.c_2.a("lastSeen", "INTEGER", true, 0, null, 1));
        _columnsUser.put("canWritePrivateMessage", new g.u.r.c_2.a("canWritePrivateMessage", "INTEGER", true, 0, null, 1));
        _columnsUser.put("canSendFriendRequest", new g.u.r.c_2.a("canSendFriendRequest", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isClosed", new g.u.r.c_2.a("isClosed", "INTEGER", true, 0, null, 1));
        _columnsUser.put("blacklisted_by_opponent", new g.u.r.c_2.a("blacklisted_by_opponent", "INTEGER", true, 0, null, 1));
        _columnsUser.put("blacklisted_by_me", new g.u.r.c_2.a("blacklisted_by_me", "INTEGER", true, 0, null, 1));
        _columnsUser.put("commonCount", new g.u.r.c_2.a("commonCount", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isFriend", new g.u.r.c_2.a("isFriend", "INTEGER", true, 0, null, 1));
        _columnsUser.put("relation", new g.u.r.c_2.a("relation", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isVisited", new g.u.r.c_2.a("isVisited", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isShowNow", new g.u.r.c_2.a("isShowNow", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isLiked", new g.u.r.c_2.a("isLiked", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isSaved", new g.u.r.c_2.a("isSaved", "INTEGER", true, 0, null, 1));
        _columnsUser.put("isGroupsChecked", new g.u.r.c_2.a("isGroupsChecked", "INTEGER", true, 0, null, 1));
        _columnsUser.put("status", new g.u.r.c_2.a("status", "INTEGER", true, 0, null, 1));
        // With no foreign keys or indices, a database that has gained an index on User will fail
        // the equality check below.
        final HashSet<g.u.r.c_2.b> _foreignKeysUser = new HashSet<>(0);
        final HashSet<g.u.r.c_2.d> _indicesUser = new HashSet<>(0);
        final g.u.r.c_2 _infoUser = new g.u.r.c_2("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final g.u.r.c_2 _existingUser = g.u.r.c_2.a(_db, "User");
        // A missing table is not an error here; it shows up as an unequal description in the
        // message, which prints expected and found side by side.
        if (! _infoUser.equals(_existingUser)) {
            return new g.u.k_2.b(false, "User(com.ralbedex.vkdating.models.db.User).\n"
                    + " Expected:\n" + _infoUser + "\n"
                    + " Found:\n" + _existingUser);
        }
        final HashMap<String, g.u.r.c_2.a> _columnsCountry = new HashMap<>(2);
        _columnsCountry.put("id", new g.u.r.c_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsCountry.put("title", new g.u.r.c_2.a("title", "TEXT", true, 0, null, 1));
        final HashSet<g.u.r.c_2.b> _foreignKeysCountry = new HashSet<>(0);
        final HashSet<g.u.r.c_2.d> _indicesCountry = new HashSet<>(0);
        final g.u.r.c_2 _infoCountry = new g.u.r.c_2("Country", _columnsCountry, _foreignKeysCountry, _indicesCountry);
        final g.u.r.c_2 _existingCountry = g.u.r.c_2.a(_db, "Country");
        if (! _infoCountry.equals(_existingCountry)) {
            return new g.u.k_2.b(false, "Country(com.ralbedex.vkdating.models.db.Country).\n"
                    + " Expected:\n" + _infoCountry + "\n"
                    + " Found:\n" + _existingCountry);
        }
        final HashMap<String, g.u.r.c_2.a> _columnsGroup = new HashMap<>(4);
        _columnsGroup.put("id", new g.u.r.c_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsGroup.put("status", new g.u.r.c_2.a("status", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("isVisited", new g.u.r.c_2.a("isVisited", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("isNeedInvalidate", new g.u.r.c_2.a("isNeedInvalidate", "INTEGER", true, 0, null, 1));
        final HashSet<g.u.r.c_2.b> _foreignKeysGroup = new HashSet<>(0);
        final HashSet<g.u.r.c_2.d> _indicesGroup = new HashSet<>(0);
        final g.u.r.c_2 _infoGroup = new g.u.r.c_2("Group", _columnsGroup, _foreignKeysGroup, _indicesGroup);
        final g.u.r.c_2 _existingGroup = g.u.r.c_2.a(_db, "Group");
        if (! _infoGroup.equals(_existingGroup)) {
            return new g.u.k_2.b(false, "Group(com.ralbedex.vkdating.models.db.Group).\n"
                    + " Expected:\n" + _infoGroup + "\n"
                    + " Found:\n" + _existingGroup);
        }
        final HashMap<String, g.u.r.c_2.a> _columnsUserRegister = new HashMap<>(1);
        _columnsUserRegister.put("id", new g.u.r.c_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<g.u.r.c_2.b> _foreignKeysUserRegister = new HashSet<>(0);
        final HashSet<g.u.r.c_2.d> _indicesUserRegister = new HashSet<>(0);
        final g.u.r.c_2 _infoUserRegister = new g.u.r.c_2("UserRegister", _columnsUserRegister, _foreignKeysUserRegister, _indicesUserRegister);
        final g.u.r.c_2 _existingUserRegister = g.u.r.c_2.a(_db, "UserRegister");
        if (! _infoUserRegister.equals(_existingUserRegister)) {
            return new g.u.k_2.b(false, "UserRegister(com.ralbedex.vkdating.models.db.UserRegister).\n"
                    + " Expected:\n" + _infoUserRegister + "\n"
                    + " Found:\n" + _existingUserRegister);
        }
        // Reached only when all four tables match.
        return new g.u.k_2.b(true, null);
    }
}
