/*
 * Executes a prepared Room query against the DAO's database and maps each row of the result into a
 * User, collecting the rows into a list that call() returns. Column indexes are looked up by name
 * once, before the row loop, so each row is read purely by position. Integer columns that hold
 * flags become booleans, and the status column is turned into a Rating by the DAO's converter.
 * Cleanup in the finally block closes the cursor and releases the query, whether the mapping
 * finishes or throws.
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
 * Because the Callable is raw, call() returns Object; the value is always an ArrayList of User.
 */
public class UserListQueryAlt implements Callable {
    /**
     * Holds the database to query and the status converter that maps stored codes to Rating
     * values.
     */
    public final UserDaoImpl dao;
    /**
     * The result of this query must include every column read below; it is released by call(), so
     * it must not be reused afterwards.
     */
    public final RoomSQLiteQuery query;

    public UserListQueryAlt(final UserDaoImpl dao,
                            final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        // The false flag leaves the cursor uncopied, and the null argument means there is no
        // cancellation signal.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // A result missing any of these names makes getColumnIndexOrThrow throw here, before
            // the list is built.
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
            // Presized from the cursor's row count; a query with no rows returns this list empty.
            final ArrayList<User> list = new ArrayList<User>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int id = cursor.getInt(idColumn);
                final String firstName = cursor.getString(firstNameColumn);
                final String lastName = cursor.getString(lastNameColumn);
                final String photo = cursor.getString(photoColumn);
                // A stored 0 maps to false, and any other integer, such as 1 or 5, maps to true.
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

                // The raw status integer is mapped to a Rating only through the DAO's converter.
                final Rating rating = dao.statusConverter.fromCode(cursor.getInt(statusColumn));

                // Appending in cursor order keeps the list in the order the query returns rows.
                list.add(new User(id, firstName, lastName,
                        photo, deactivated, age, city,
                        country, lastSeen, canWritePrivateMessage, canSendFriendRequest, isClosed,
                        blacklistedByOpponent, blacklistedByMe, commonCount, isFriend, relation,
                        isVisited, isShowNow, isLiked, isSaved, isGroupsChecked, rating));
            }
            return list;
        } finally {
            // The cursor is closed first, then the query is released, and both happen even if a
            // row read throws.
            cursor.close();
            this.query.release();
        }
    }
}
