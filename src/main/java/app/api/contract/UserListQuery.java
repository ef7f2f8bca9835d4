/*
 * Runs one Room query on the DAO's database and turns each result row into a User, returning the
 * whole list from call(). Column positions are found once by name, then every row is read by
 * position. Integer flags become booleans, and the status code goes through the DAO's converter. A
 * finally block closes the cursor and releases the query, so the query cannot be used after call()
 * returns.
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
 * This is a raw Callable, so call() is typed as Object and callers must cast the returned
 * ArrayList of User.
 */
public class UserListQuery implements Callable {
    /**
     * Supplies both the database the query runs on and the converter for the status column.
     */
    public final UserDaoImpl dao;
    /**
     * The result of this query must hold every column named in call(); it is released at the end
     * of call().
     */
    public final RoomSQLiteQuery query;

    public UserListQuery(UserDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        // Passing false reads the cursor directly instead of copying it into memory first; null
        // means no cancellation signal.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Indexes are resolved once before the loop; if any named column is missing, this
            // throws before any row is read.
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int firstNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            int lastNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            int photoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "photo");
            int deactivatedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deactivated");
            int ageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "age");
            int cityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "city");
            int countryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "country");
            int lastSeenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeen");
            int canWritePrivateMessageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "canWritePrivateMessage");
            int canSendFriendRequestColumn = CursorUtil.getColumnIndexOrThrow(cursor, "canSendFriendRequest");
            int isClosedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isClosed");
            int blacklistedByOpponentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "blacklisted_by_opponent");
            int blacklistedByMeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "blacklisted_by_me");
            int commonCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "commonCount");
            int isFriendColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isFriend");
            int relationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "relation");
            int isVisitedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isVisited");
            int isShowNowColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isShowNow");
            int isLikedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isLiked");
            int isSavedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isSaved");
            int isGroupsCheckedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isGroupsChecked");
            int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            // Sized to the row count so adding rows never grows the array; an empty result gives
            // this empty list, not null.
            ArrayList<User> list = new ArrayList<User>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idColumn);
                String firstName = cursor.getString(firstNameColumn);
                String lastName = cursor.getString(lastNameColumn);
                String photo = cursor.getString(photoColumn);
                // Flags are stored as integers, so any nonzero value is true: 1 or 2 gives true,
                // and only 0 gives false.
                boolean deactivated = cursor.getInt(deactivatedColumn) != 0;
                int age = cursor.getInt(ageColumn);
                String city = cursor.getString(cityColumn);
                String country = cursor.getString(countryColumn);
                long lastSeen = cursor.getLong(lastSeenColumn);
                boolean canWritePrivateMessage = cursor.getInt(canWritePrivateMessageColumn) != 0;
                boolean canSendFriendRequest = cursor.getInt(canSendFriendRequestColumn) != 0;
                boolean isClosed = cursor.getInt(isClosedColumn) != 0;
                boolean blacklistedByOpponent = cursor.getInt(blacklistedByOpponentColumn) != 0;
                boolean blacklistedByMe = cursor.getInt(blacklistedByMeColumn) != 0;
                int commonCount = cursor.getInt(commonCountColumn);
                boolean isFriend = cursor.getInt(isFriendColumn) != 0;
                int relation = cursor.getInt(relationColumn);
                boolean isVisited = cursor.getInt(isVisitedColumn) != 0;
                boolean isShowNow = cursor.getInt(isShowNowColumn) != 0;
                boolean isLiked = cursor.getInt(isLikedColumn) != 0;
                boolean isSaved = cursor.getInt(isSavedColumn) != 0;
                boolean isGroupsChecked = cursor.getInt(isGroupsCheckedColumn) != 0;

                // What an unrecognised status code becomes is decided by the DAO's converter, not
                // here.
                Rating rating = dao.statusConverter.fromCode(cursor.getInt(statusColumn));

                // Rows are added in cursor order, so the list keeps the ordering of the query
                // itself.
                list.add(new User(id, firstName, lastName, photo, deactivated, age, city, country, lastSeen,
                        canWritePrivateMessage, canSendFriendRequest, isClosed, blacklistedByOpponent,
                        blacklistedByMe, commonCount, isFriend, relation, isVisited, isShowNow, isLiked, isSaved,
                        isGroupsChecked, rating));
            }
            return list;
        } finally {
            // This runs even when reading a row throws, so the cursor is always closed before the
            // query is handed back.
            cursor.close();
            this.query.release();
        }
    }
}
