/*
 * Maps User rows to and from a Room database. The constructor builds insert, update and delete
 * adapters plus a delete-all statement, all on the same database. Each DAO method wraps its work
 * in a callable and passes it to Daos.run: write methods pass true, and queries pass false. The
 * status column goes through the single statusConverter in both directions. Booleans are stored as
 * 1 or 0, and the list callables read any nonzero value back as true. The callables read this
 * class's public fields, which the constructor sets.
 */
package app.api.contract;

import app.model.User;
import app.validation.Rating;
import java.util.List;
import kotlin.coroutines.Continuation;
import app.validation.ScoreMapper;

public final class UserDaoImpl implements UserDao {
    /** How many users a page of cards holds. */
    public static final int PAGE_SIZE = 20;

    /**
     * Every adapter statement is compiled against this database. InsertUserCallable opens its
     * transaction on it, and the list callables run their cursors on it.
     */
    public final androidx.room.RoomDatabase database;
    public final androidx.room.EntityDeletionOrUpdateAdapter<User> deleteAdapter;
    public final androidx.room.SharedSQLiteStatement deleteAllStatement;
    /**
     * Public so InsertUserCallable in this package can call insert on it. Room's adapter binds the
     * User with bind below and runs the compiled statement.
     */
    public final androidx.room.EntityInsertionAdapter<User> insertionAdapter;
    /**
     * A single converter is shared by writes, through codeOf, and by the query callables,
     * through fromCode, so stored status values always go through one mapping.
     */
    public final ScoreMapper statusConverter = new ScoreMapper();
    public final androidx.room.EntityDeletionOrUpdateAdapter<User> updateAdapter;

    public UserDaoImpl(androidx.room.RoomDatabase db) {
        this.database = db;
        // Placeholder positions in bind must follow the 23-column list in createQuery. Adding a
        // column means adding it to the SQL and to the bind calls at the same position, or values
        // land in the wrong columns.
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter(db) {

            public final String createQuery() {
                // OR ABORT makes a duplicate id fail the statement with a constraint error instead
                // of replacing the row. Inside InsertUserCallable that error skips
                // setTransactionSuccessful, so nothing is kept.
                return "INSERT OR ABORT INTO `User` (`id`,`firstName`,`lastName`,`photo`,`deactivated`,`age`,`city`,`country`,`lastSeen`,`canWritePrivateMessage`,`canSendFriendRequest`,`isClosed`,`blacklisted_by_opponent`,`blacklisted_by_me`,`commonCount`,`isFriend`,`relation`,`isVisited`,`isShowNow`,`isLiked`,`isSaved`,`isGroupsChecked`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
                User user = (User) obj;
                statement.bindLong(1, user.id);
                // Nullable strings need bindNull because bindString does not accept null. A null
                // firstName is stored as SQL NULL and comes back as null from cursor.getString.
                if (user.firstName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, user.firstName);
                }
                if (user.lastName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, user.lastName);
                }
                if (user.photo == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, user.photo);
                }
                // Booleans are stored as 1 or 0, and the list callables turn any nonzero value
                // back into true.
                statement.bindLong(5, user.deactivated ? 1 : 0);
                statement.bindLong(6, user.age);
                if (user.city == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, user.city);
                }
                if (user.country == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, user.country);
                }
                statement.bindLong(9, user.lastSeen);
                statement.bindLong(10, user.canWritePrivateMessage ? 1 : 0);
                statement.bindLong(11, user.canSendFriendRequest ? 1 : 0);
                statement.bindLong(12, user.isClosed ? 1 : 0);
                statement.bindLong(13, user.blacklistedByOpponent ? 1 : 0);
                statement.bindLong(14, user.blacklistedByMe ? 1 : 0);
                statement.bindLong(15, user.commonCount);
                statement.bindLong(16, user.isFriend ? 1 : 0);
                statement.bindLong(17, user.relation);
                statement.bindLong(18, user.isVisited ? 1 : 0);
                statement.bindLong(19, user.isShowNow ? 1 : 0);
                statement.bindLong(20, user.isLiked ? 1 : 0);
                statement.bindLong(21, user.isSaved ? 1 : 0);
                statement.bindLong(22, user.isGroupsChecked ? 1 : 0);
                // Status is stored as the integer code from statusConverter. The status queries
                // use that same mapping for their parameter, so a Rating written here matches the
                // same Rating passed to withUncheckedGroups.
                statement.bindLong(23, UserDaoImpl.this.statusConverter.codeOf(user.status));
            }
        };
        // Deletes bind only the primary key, so the other field values of the passed User play no
        // part. A User whose id has no row deletes nothing.
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(db) {

            public final String createQuery() {
                return "DELETE FROM `User` WHERE `id` = ?";
            }

            public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
                statement.bindLong(1, ((User) obj).id);
            }
        };
        // Binds the same 23 values as the insert adapter in the same order, plus the id again at
        // position 24. Keep the two bind bodies in step whenever the columns change.
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(db) {

            public final String createQuery() {
                // SET rewrites id with the same value the WHERE clause matches on, so an update
                // never moves a row to a different id.
                return "UPDATE OR ABORT `User` SET `id` = ?,`firstName` = ?,`lastName` = ?,`photo` = ?,`deactivated` = ?,`age` = ?,`city` = ?,`country` = ?,`lastSeen` = ?,`canWritePrivateMessage` = ?,`canSendFriendRequest` = ?,`isClosed` = ?,`blacklisted_by_opponent` = ?,`blacklisted_by_me` = ?,`commonCount` = ?,`isFriend` = ?,`relation` = ?,`isVisited` = ?,`isShowNow` = ?,`isLiked` = ?,`isSaved` = ?,`isGroupsChecked` = ?,`status` = ? WHERE `id` = ?";
            }

            public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
                User user = (User) obj;
                statement.bindLong(1, user.id);
                if (user.firstName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, user.firstName);
                }
                if (user.lastName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, user.lastName);
                }
                if (user.photo == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, user.photo);
                }
                statement.bindLong(5, user.deactivated ? 1 : 0);
                statement.bindLong(6, user.age);
                if (user.city == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, user.city);
                }
                if (user.country == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, user.country);
                }
                statement.bindLong(9, user.lastSeen);
                statement.bindLong(10, user.canWritePrivateMessage ? 1 : 0);
                statement.bindLong(11, user.canSendFriendRequest ? 1 : 0);
                statement.bindLong(12, user.isClosed ? 1 : 0);
                statement.bindLong(13, user.blacklistedByOpponent ? 1 : 0);
                statement.bindLong(14, user.blacklistedByMe ? 1 : 0);
                statement.bindLong(15, user.commonCount);
                statement.bindLong(16, user.isFriend ? 1 : 0);
                statement.bindLong(17, user.relation);
                statement.bindLong(18, user.isVisited ? 1 : 0);
                statement.bindLong(19, user.isShowNow ? 1 : 0);
                statement.bindLong(20, user.isLiked ? 1 : 0);
                statement.bindLong(21, user.isSaved ? 1 : 0);
                statement.bindLong(22, user.isGroupsChecked ? 1 : 0);
                statement.bindLong(23, UserDaoImpl.this.statusConverter.codeOf(user.status));
                // The WHERE clause matches the row by its id.
                statement.bindLong(24, user.id);
            }
        };
        // Takes no parameters, so Room can reuse one compiled statement for every clear call.
        this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(db) {

            public final String createQuery() {
                return "DELETE FROM user";
            }
        };
    }

    /**
     * Each write builds a fresh callable around this DAO, and every write here passes true as the
     * second argument to Daos.run.
     */
    @Override public Object insert(User user, Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new InsertUserCallable(this, user), c); }
    @Override public Object update(List<User> users, Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new UpdateUsersCallable(this, users), c); }
    @Override public Object update(User user, Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new UpdateUserCallable(this, user), c); }
    @Override public Object delete(List<User> users, Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new DeleteUsersCallable(this, users), c); }
    @Override public Object clear(Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new ClearUsersCallable(this), c); }
    /** Users whose groups are still to be fetched. */
    @Override public Object withUncheckedGroups(Continuation<? super List<User>> c) { return Daos.run(database, false, new QueryUsersCallable(this, Daos.query("SELECT * FROM `User` WHERE isGroupsChecked = 0")), c); }
    /**
     * Queries pass false to Daos.run. The query object goes to the callable, which releases it
     * once its cursor has been read.
     */
    @Override public Object all(Continuation<? super List<User>> c) { return Daos.run(database, false, new UserListCallable(this, Daos.query("SELECT * FROM `User`")), c); }
    /**
     * Matches isVisited = 0, the value the insert and update adapters bind for a false isVisited.
     */
    @Override public Object unvisited(Continuation<? super List<User>> c) { return Daos.run(database, false, new UserListCallable2(this, Daos.query("SELECT * FROM `User` WHERE isVisited = 0")), c); }
    /** A page of unvisited users, those already on the cards included. */
    @Override public Object unvisitedPage(Continuation<? super List<User>> c) { return Daos.run(database, false, new UserListQuery(this, Daos.query("SELECT * FROM `User` WHERE isVisited = 0 LIMIT ?", PAGE_SIZE)), c); }
    /** A page of unvisited users not on the cards yet. */
    @Override public Object unshownPage(Continuation<? super List<User>> c) { return Daos.run(database, false, new UserListQueryAlt(this, Daos.query("SELECT * FROM `User` WHERE isVisited = 0 AND isShowNow = 0 LIMIT ?", PAGE_SIZE)), c); }
    /** Up to 25 users of a status whose groups are still to be fetched (a request takes 25 at most). */
    @Override public Object withUncheckedGroups(Rating status, Continuation<? super List<User>> c) { return Daos.run(database, false, new UserListQueryThird(this, Daos.query("SELECT * FROM `User` WHERE status = ? AND isGroupsChecked = 0 LIMIT 25", statusConverter.codeOf(status))), c); }
    /** Up to 25 liked users of a status whose groups are still to be fetched. */
    @Override public Object likedWithUncheckedGroups(Rating status, Continuation<? super List<User>> c) { return Daos.run(database, false, new UserListQueryFourth(this, Daos.query("SELECT * FROM `User` WHERE status = ? AND isLiked = 1 AND isGroupsChecked = 0 LIMIT 25", statusConverter.codeOf(status))), c); }
    /**
     * Matches the 1 the adapters bind for a true isSaved.
     */
    @Override public Object saved(Continuation<? super List<User>> c) { return Daos.run(database, false, new UserListQueryFifth(this, Daos.query("SELECT * FROM `User` WHERE isSaved = 1")), c); }
    /**
     * Returns every liked user with no LIMIT, unlike the paged and status queries.
     */
    @Override public Object liked(Continuation<? super List<User>> c) { return Daos.run(database, false, new UserListCallable3(this, Daos.query("SELECT * FROM `User` WHERE isLiked = 1")), c); }
}
