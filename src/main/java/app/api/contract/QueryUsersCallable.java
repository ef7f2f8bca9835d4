/*
 * Runs a user query on the User DAO's database and turns every result row into a User built from
 * all 23 columns of the User table. The query arrives ready-built and is released once the
 * callable finishes, so each instance serves exactly one read. Strings, booleans, integers, the
 * lastSeen long and the decoded status are pulled column by column in a fixed order.
 */
package app.api.contract;

import android.database.Cursor;
import app.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryUsersCallable implements Callable<Object> {
    public final UserDaoImpl dao;
    public final androidx.room.RoomSQLiteQuery query;

    public QueryUsersCallable(UserDaoImpl dao, androidx.room.RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        // No cancellation signal is passed, so a read that has started continues to the end.
        Cursor queryResult = androidx.room.util.DBUtil.query(this.dao.database, query, false, null);

        try {
            // All 23 indices are resolved by name before the loop. A query that does not select
            // every User column, such as one projecting only id, throws here rather than building
            // partial users.
            int columnIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "id");
            int columnIndexFirstName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "firstName");
            int columnIndexLastName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "lastName");
            int columnIndexPhoto = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "photo");
            int columnIndexDeactivated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "deactivated");
            int columnIndexAge = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "age");
            int columnIndexCity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "city");
            int columnIndexCountry = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "country");
            int columnIndexLastSeen = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "lastSeen");
            int columnIndexCanWritePrivateMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "canWritePrivateMessage");
            int columnIndexCanSendFriendRequest = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "canSendFriendRequest");
            int columnIndexIsClosed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isClosed");
            int columnIndexBlacklistedByOpponent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "blacklisted_by_opponent");
            int columnIndexBlacklistedByMe = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "blacklisted_by_me");
            int columnIndexCommonCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "commonCount");
            int columnIndexIsFriend = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isFriend");
            int columnIndexRelation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "relation");
            int columnIndexIsVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isVisited");
            int columnIndexIsShowNow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isShowNow");
            int columnIndexIsLiked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isLiked");
            int columnIndexIsSaved = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isSaved");
            int columnIndexIsGroupsChecked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isGroupsChecked");
            int columnIndexStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "status");

            // The list is sized to the row count, and an empty result returns an empty list, not
            // null.
            List allUsers = new ArrayList(queryResult.getCount());

            while (queryResult.moveToNext()) {
                // The arguments are positional and must follow the order of User's constructor
                // parameters. Swapping two columns of the same type, such as isLiked and isSaved,
                // would still compile but would fill the wrong fields. TEXT columns come back
                // through getString, and lastSeen through getLong to keep its full 64-bit value.
                // Flags use a nonzero test, so a stored 1 becomes true and 0 becomes false. age,
                // commonCount and relation stay plain ints, and status is decoded by the User
                // DAO's converter.
                allUsers.add(new User(
                                queryResult.getInt(columnIndexId),
                                queryResult.getString(columnIndexFirstName),
                                queryResult.getString(columnIndexLastName),
                                queryResult.getString(columnIndexPhoto),
                                queryResult.getInt(columnIndexDeactivated) != 0,
                                queryResult.getInt(columnIndexAge),
                                queryResult.getString(columnIndexCity),
                                queryResult.getString(columnIndexCountry),
                                queryResult.getLong(columnIndexLastSeen),
                                queryResult.getInt(columnIndexCanWritePrivateMessage) != 0,
                                queryResult.getInt(columnIndexCanSendFriendRequest) != 0,
                                queryResult.getInt(columnIndexIsClosed) != 0,
                                queryResult.getInt(columnIndexBlacklistedByOpponent) != 0,
                                queryResult.getInt(columnIndexBlacklistedByMe) != 0,
                                queryResult.getInt(columnIndexCommonCount),
                                queryResult.getInt(columnIndexIsFriend) != 0,
                                queryResult.getInt(columnIndexRelation),
                                queryResult.getInt(columnIndexIsVisited) != 0,
                                queryResult.getInt(columnIndexIsShowNow) != 0,
                                queryResult.getInt(columnIndexIsLiked) != 0,
                                queryResult.getInt(columnIndexIsSaved) != 0,
                                queryResult.getInt(columnIndexIsGroupsChecked) != 0,
                                dao.statusConverter.fromCode(queryResult.getInt(columnIndexStatus)))
                );
            }
            return allUsers;
        } finally {
            // Closing the cursor and releasing the query run even if a row fails to map, which
            // keeps the cursor from leaking.
            queryResult.close();
            this.query.release();
        }
    }
}
