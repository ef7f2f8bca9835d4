package app.api.contract;

import app.model.User;
import app.validation.ScoreMapper;

/**
 * Holds the SQL statements and the value bindings for the User table; the query callables read
 * through its database and status converter.
 */
public final class UserDaoImpl implements ApiCallback {
    public final g.u.j_2 database;
    public final g.u.d<User> deleteAdapter;
    public final g.u.n deleteAllStatement;
    public final g.u.e_2<User> insertionAdapter;
    /**
     * A single converter is shared by writes, through fromRating, and by the query callables,
     * through toRating, so stored status values always go through one mapping.
     */
    public final ScoreMapper statusConverter = new ScoreMapper();
    public final g.u.d<User> updateAdapter;

    public UserDaoImpl(g.u.j_2 db) {
        this.database = db;
        this.insertionAdapter = new g.u.e_2(db) {

            public final String c() {
                // OR ABORT makes a duplicate id fail the statement instead of replacing the
                // existing row.
                return "INSERT OR ABORT INTO `User` (`id`,`firstName`,`lastName`,`photo`,`deactivated`,`age`,`city`,`country`,`lastSeen`,`canWritePrivateMessage`,`canSendFriendRequest`,`isClosed`,`blacklisted_by_opponent`,`blacklisted_by_me`,`commonCount`,`isFriend`,`relation`,`isVisited`,`isShowNow`,`isLiked`,`isSaved`,`isGroupsChecked`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholders are numbered from 1 in column-list order; a new column needs both the
            // SQL and this method changed together, or values land in the wrong columns.
            public final void a(g.w.a.f.f_2 statement, Object obj) {
                User user = (User) obj;
                statement.f.bindLong(1, (long) user.id);
                // Nullable strings must be bound with bindNull, since a null cannot be bound as a
                // string.
                if (user.firstName == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, user.firstName);
                }
                if (user.lastName == null) {
                    statement.f.bindNull(3);
                } else {
                    statement.f.bindString(3, user.lastName);
                }
                if (user.photo == null) {
                    statement.f.bindNull(4);
                } else {
                    statement.f.bindString(4, user.photo);
                }
                // Booleans are stored as 1 or 0, the form the query callables read back as
                // non-zero for true.
                statement.f.bindLong(5, user.deactivated ? (long) 1 : 0);
                statement.f.bindLong(6, (long) user.age);
                if (user.city == null) {
                    statement.f.bindNull(7);
                } else {
                    statement.f.bindString(7, user.city);
                }
                if (user.country == null) {
                    statement.f.bindNull(8);
                } else {
                    statement.f.bindString(8, user.country);
                }
                statement.f.bindLong(9, user.lastSeen);
                statement.f.bindLong(10, user.canWritePrivateMessage ? (long) 1 : 0);
                statement.f.bindLong(11, user.canSendFriendRequest ? (long) 1 : 0);
                statement.f.bindLong(12, user.isClosed ? (long) 1 : 0);
                statement.f.bindLong(13, user.blacklistedByOpponent ? (long) 1 : 0);
                statement.f.bindLong(14, user.blacklistedByMe ? (long) 1 : 0);
                statement.f.bindLong(15, (long) user.commonCount);
                statement.f.bindLong(16, user.isFriend ? (long) 1 : 0);
                statement.f.bindLong(17, (long) user.relation);
                statement.f.bindLong(18, user.isVisited ? (long) 1 : 0);
                statement.f.bindLong(19, user.isShowNow ? (long) 1 : 0);
                statement.f.bindLong(20, user.isLiked ? (long) 1 : 0);
                statement.f.bindLong(21, user.isSaved ? (long) 1 : 0);
                statement.f.bindLong(22, user.isGroupsChecked ? (long) 1 : 0);
                // Status is stored as the integer given by the converter.
                statement.f.bindLong(23, (long) UserDaoImpl.this.statusConverter.fromRating(user.status));
            }
        };
        this.deleteAdapter = new g.u.d(db) {

            public final String c() {
                return "DELETE FROM `User` WHERE `id` = ?";
            }

            public final void a(g.w.a.f.f_2 statement, Object obj) {
                statement.f.bindLong(1, (long) ((User) obj).id);
            }
        };
        this.updateAdapter = new g.u.d(db) {

            public final String c() {
                // The id is set as well as matched, so these 24 placeholders are bound in this
                // order: 23 for the SET list, then the id once more for the WHERE clause.
                return "UPDATE OR ABORT `User` SET `id` = ?,`firstName` = ?,`lastName` = ?,`photo` = ?,`deactivated` = ?,`age` = ?,`city` = ?,`country` = ?,`lastSeen` = ?,`canWritePrivateMessage` = ?,`canSendFriendRequest` = ?,`isClosed` = ?,`blacklisted_by_opponent` = ?,`blacklisted_by_me` = ?,`commonCount` = ?,`isFriend` = ?,`relation` = ?,`isVisited` = ?,`isShowNow` = ?,`isLiked` = ?,`isSaved` = ?,`isGroupsChecked` = ?,`status` = ? WHERE `id` = ?";
            }

            // Uses the same binding order as the insert for the first 23 placeholders.
            public final void a(g.w.a.f.f_2 statement, Object obj) {
                User user = (User) obj;
                statement.f.bindLong(1, (long) user.id);
                if (user.firstName == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, user.firstName);
                }
                if (user.lastName == null) {
                    statement.f.bindNull(3);
                } else {
                    statement.f.bindString(3, user.lastName);
                }
                if (user.photo == null) {
                    statement.f.bindNull(4);
                } else {
                    statement.f.bindString(4, user.photo);
                }
                statement.f.bindLong(5, user.deactivated ? (long) 1 : 0);
                statement.f.bindLong(6, (long) user.age);
                if (user.city == null) {
                    statement.f.bindNull(7);
                } else {
                    statement.f.bindString(7, user.city);
                }
                if (user.country == null) {
                    statement.f.bindNull(8);
                } else {
                    statement.f.bindString(8, user.country);
                }
                statement.f.bindLong(9, user.lastSeen);
                statement.f.bindLong(10, user.canWritePrivateMessage ? (long) 1 : 0);
                statement.f.bindLong(11, user.canSendFriendRequest ? (long) 1 : 0);
                statement.f.bindLong(12, user.isClosed ? (long) 1 : 0);
                statement.f.bindLong(13, user.blacklistedByOpponent ? (long) 1 : 0);
                statement.f.bindLong(14, user.blacklistedByMe ? (long) 1 : 0);
                statement.f.bindLong(15, (long) user.commonCount);
                statement.f.bindLong(16, user.isFriend ? (long) 1 : 0);
                statement.f.bindLong(17, (long) user.relation);
                statement.f.bindLong(18, user.isVisited ? (long) 1 : 0);
                statement.f.bindLong(19, user.isShowNow ? (long) 1 : 0);
                statement.f.bindLong(20, user.isLiked ? (long) 1 : 0);
                statement.f.bindLong(21, user.isSaved ? (long) 1 : 0);
                statement.f.bindLong(22, user.isGroupsChecked ? (long) 1 : 0);
                statement.f.bindLong(23, (long) UserDaoImpl.this.statusConverter.fromRating(user.status));
                // The WHERE clause matches the row by its id.
                statement.f.bindLong(24, (long) user.id);
            }
        };
        this.deleteAllStatement = new g.u.n(db) {

            public final String c() {
                // Removes every row, with no WHERE clause.
                return "DELETE FROM user";
            }
        };
    }
}
