/*
 * Takes one prepared Room query, runs it on the DAO's database, and converts every row of the
 * result into a User, returning them together as a list from call(). Before the loop, each
 * column's index is found by name, so rows are read by position alone. Flags held as integers
 * become booleans, and the status code is passed to the DAO's converter to get a Rating. A finally
 * block closes the cursor and releases the query, so they are freed whether the loop completes or
 * throws.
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
 * With a raw Callable, call() can only declare Object; what it actually returns is an ArrayList of
 * User.
 */
public class UserListQueryFourth implements Callable {
    /**
     * Gives call() its database and its converter from status codes to Rating values.
     */
    public final UserDaoImpl dao;
    /**
     * Each column read in call() must be present in this query's result; after call() has run, the
     * query has been released.
     */
    public final RoomSQLiteQuery query;

    public UserListQueryFourth(final UserDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        // The cursor is used as returned, without an in-memory copy, because of the false
        // argument; the null argument means no cancellation signal.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // All indexes are resolved here, so a result that lacks one of these columns throws
            // before any row is mapped.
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
            // Starting capacity equals the row count, so appends never reallocate; zero rows
            // yields an empty list, never null.
            final ArrayList<User> list = new ArrayList<User>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int id = cursor.getInt(idColumn);
                final String firstName = cursor.getString(firstNameColumn);
                final String lastName = cursor.getString(lastNameColumn);
                final String photo = cursor.getString(photoColumn);
                // Only a stored 0 yields false; every other integer, for example 1 or 7, yields
                // true.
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

                // The converter on the DAO alone turns the stored status integer into a Rating.
                final Rating rating = dao.statusConverter.fromCode(cursor.getInt(statusColumn));

                // Each User is appended as its row is read, so the list order follows the cursor.
                list.add(new User(id, firstName, lastName,
                        photo, deactivated, age, city,
                        country, lastSeen, canWritePrivateMessage, canSendFriendRequest, isClosed,
                        blacklistedByOpponent, blacklistedByMe, commonCount, isFriend, relation,
                        isVisited, isShowNow, isLiked, isSaved, isGroupsChecked, rating));
            }
            return list;
        } finally {
            // Whether the loop finishes or throws, the cursor is closed and then the query is
            // released.
            cursor.close();
            query.release();
        }
    }
}
