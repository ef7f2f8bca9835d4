/*
 * Builds a list of User objects from the rows of one Room query run against the DAO's database,
 * and returns that list from call(). The indexes of all needed columns are found by name before
 * any row is visited, and then the loop reads each row by position. Flags stored as integers turn
 * into booleans, and the status code is converted into a Rating through the DAO. Closing the
 * cursor and releasing the query happen in a finally block, so both are done even when mapping a
 * row fails.
 */
package app.api.contract;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.model.User;
import app.validation.Rating;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Implemented as a raw Callable, so the list comes back typed as Object and must be cast by the
 * caller.
 */
public class UserListQueryFifth implements Callable {
    /**
     * Source of both the database and the status converter used while mapping rows.
     */
    public final UserDaoImpl dao;
    /**
     * The query's result must expose each column named in call(); the query is released when
     * call() finishes.
     */
    public final RoomSQLiteQuery query;

    public UserListQueryFifth(final UserDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        // With false, the cursor is not copied into memory before reading, and with null, the
        // query cannot be cancelled.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Looking up every index first means a missing column fails fast, before any User is
            // created.
            final int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int firstNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            final int lastNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            final int photoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "photo");
            final int deactivatedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deactivated");
            final int ageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "age");
            final int cityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "city");
            final int countryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "country");
            final int lastSeenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeen");
            final int canWritePrivateMessageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "canWritePrivateMessage");
            final int canSendFriendRequestColumn = CursorUtil.getColumnIndexOrThrow(cursor, "canSendFriendRequest");
            final int isClosedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isClosed");
            final int blacklistedByOpponentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "blacklisted_by_opponent");
            final int blacklistedByMeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "blacklisted_by_me");
            final int commonCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "commonCount");
            final int isFriendColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isFriend");
            final int relationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "relation");
            final int isVisitedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isVisited");
            final int isShowNowColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isShowNow");
            final int isLikedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isLiked");
            final int isSavedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isSaved");
            final int isGroupsCheckedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isGroupsChecked");
            final int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            // The capacity matches the row count, so the list never resizes; an empty result gives
            // an empty list.
            final ArrayList<User> list = new ArrayList<User>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int id = cursor.getInt(idColumn);
                final String firstName = cursor.getString(firstNameColumn);
                final String lastName = cursor.getString(lastNameColumn);
                final String photo = cursor.getString(photoColumn);
                // Integer flags are nonzero for true, so a stored 3 still gives true and only 0
                // gives false.
                final boolean deactivated = cursor.getInt(deactivatedColumn) != 0;
                final int age = cursor.getInt(ageColumn);
                final String city = cursor.getString(cityColumn);
                final String country = cursor.getString(countryColumn);
                final long lastSeen = cursor.getLong(lastSeenColumn);
                final boolean canWritePrivateMessage = cursor.getInt(canWritePrivateMessageColumn) != 0;
                final boolean canSendFriendRequest = cursor.getInt(canSendFriendRequestColumn) != 0;
                final boolean isClosed = cursor.getInt(isClosedColumn) != 0;
                final boolean blacklistedByOpponent = cursor.getInt(blacklistedByOpponentColumn) != 0;
                final boolean blacklistedByMe = cursor.getInt(blacklistedByMeColumn) != 0;
                final int commonCount = cursor.getInt(commonCountColumn);
                final boolean isFriend = cursor.getInt(isFriendColumn) != 0;
                final int relation = cursor.getInt(relationColumn);
                final boolean isVisited = cursor.getInt(isVisitedColumn) != 0;
                final boolean isShowNow = cursor.getInt(isShowNowColumn) != 0;
                final boolean isLiked = cursor.getInt(isLikedColumn) != 0;
                final boolean isSaved = cursor.getInt(isSavedColumn) != 0;
                final boolean isGroupsChecked = cursor.getInt(isGroupsCheckedColumn) != 0;

                // The status integer becomes a Rating only through the DAO's converter; that
                // converter decides how unknown codes are handled.
                final Rating rating = dao.statusConverter.fromCode(cursor.getInt(statusColumn));

                // Users are added in the same order as the cursor's rows, so any ordering in the
                // query carries through.
                list.add(new User(id, firstName, lastName,
                        photo, deactivated, age, city,
                        country, lastSeen, canWritePrivateMessage, canSendFriendRequest, isClosed,
                        blacklistedByOpponent, blacklistedByMe, commonCount, isFriend, relation,
                        isVisited, isShowNow, isLiked, isSaved, isGroupsChecked, rating));
            }
            return list;
        } finally {
            // The order here is close the cursor, then release the query; the finally block
            // ensures this even after an exception.
            cursor.close();
            query.release();
        }
    }
}
