/*
 * Serves the liked query by reading each cursor row into a User, decoding status through the DAO's
 * shared statusConverter. Column indexes are resolved by name once. The loop collects rows until
 * the cursor is exhausted and then returns the list. Whatever happens during reading, the finally
 * block closes the cursor and releases the query.
 */
package app.api.contract;

import android.database.Cursor;

import app.model.User;
import app.validation.Rating;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class UserListCallable3 implements Callable {
    /**
     * Gives access to the database for the cursor and to statusConverter for decoding status.
     */
    public final UserDaoImpl dao;
    /**
     * call releases this query when it finishes, so the query must not be run again afterwards.
     */
    public final androidx.room.RoomSQLiteQuery query;

    public UserListCallable3(UserDaoImpl dao, androidx.room.RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    public Object call() {
        // The false argument skips copying the cursor, and null gives no cancellation signal.
        Cursor cursor = androidx.room.util.DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // A missing column makes getColumnIndexOrThrow throw before any row is read. Lookup by
            // name keeps the read correct whatever order SELECT * returns the columns in.
            int idColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int firstNameColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            int lastNameColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            int photoColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "photo");
            int deactivatedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "deactivated");
            int ageColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "age");
            int cityColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "city");
            int countryColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "country");
            int lastSeenColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lastSeen");
            int canWritePrivateMessageColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "canWritePrivateMessage");
            int canSendFriendRequestColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "canSendFriendRequest");
            int isClosedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isClosed");
            int blacklistedByOpponentColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "blacklisted_by_opponent");
            int blacklistedByMeColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "blacklisted_by_me");
            int commonCountColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "commonCount");
            int isFriendColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isFriend");
            int relationColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "relation");
            int isVisitedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isVisited");
            int isShowNowColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isShowNow");
            int isLikedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isLiked");
            int isSavedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isSaved");
            int isGroupsCheckedColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isGroupsChecked");
            int statusColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "status");
            // Sized from getCount: 3 liked rows give capacity 3, and no rows give an empty list,
            // which is returned as is.
            ArrayList users = new ArrayList(cursor.getCount());
            while (true) {
                // The first moveToNext moves onto row 0 from before the start. Once it returns
                // false, the list is returned and finally still runs.
                if (!cursor.moveToNext()) {
                    return users;
                }
                int id = cursor.getInt(idColumn);
                String firstName = cursor.getString(firstNameColumn);
                String lastName = cursor.getString(lastNameColumn);
                String photo = cursor.getString(photoColumn);
                // Nonzero means true: the 1 bound for true reads back as true, and 0 reads back as
                // false.
                boolean deactivated = cursor.getInt(deactivatedColumn) != 0;
                int age = cursor.getInt(ageColumn);
                String city = cursor.getString(cityColumn);
                String country = cursor.getString(countryColumn);
                // Read with getLong, the same width bindLong used when writing.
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
                // The same converter instance wrote this code through codeOf, so fromCode recovers
                // the same Rating.
                Rating status = dao.statusConverter.fromCode(cursor.getInt(statusColumn));
                // Arguments are in the User constructor's order. When a field is added, this call
                // and the index lookups change together.
                users.add(new User(id, firstName, lastName, photo, deactivated, age, city, country, lastSeen, canWritePrivateMessage, canSendFriendRequest, isClosed, blacklistedByOpponent, blacklistedByMe, commonCount, isFriend, relation, isVisited, isShowNow, isLiked, isSaved, isGroupsChecked, status));
            }
        } finally {
            // The cursor and the query are both freed here, whether the loop returned normally or
            // threw.
            cursor.close();
            this.query.release();
        }
    }
}
