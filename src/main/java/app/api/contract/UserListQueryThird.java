/*
 * Maps the result of a single Room query, run against the DAO's database, into a list of User
 * objects that call() returns. The needed column indexes are resolved by name once, up front, and
 * the row loop then reads values by position only. Flag columns stored as integers are turned into
 * booleans, while the status code is turned into a Rating by the DAO's converter. The cursor is
 * closed and the query released in a finally block, so the query is finished with once call()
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
 * Since the Callable is raw, call() returns Object, and callers must cast the ArrayList of User it
 * produces.
 */
public class UserListQueryThird implements Callable {
    /**
     * Provides the database the query runs on and the converter used for the status column.
     */
    public final UserDaoImpl dao;
    /**
     * The columns read in call() must all be in this query's result; the query is released by
     * call() and should not be used again.
     */
    public final RoomSQLiteQuery query;

    public UserListQueryThird(final UserDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        // A false copy flag means rows are read straight from the cursor, and the null argument
        // means no cancellation signal is attached.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // A column missing from the result makes this lookup throw, so the failure occurs
            // before the loop starts.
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
            // Capacity is set from the row count to avoid growth; a result with no rows returns
            // this list empty.
            final ArrayList<User> list = new ArrayList<User>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int id = cursor.getInt(idColumn);
                final String firstName = cursor.getString(firstNameColumn);
                final String lastName = cursor.getString(lastNameColumn);
                final String photo = cursor.getString(photoColumn);
                // Integer flags convert by comparison with 0, so a stored 0 is false and any other
                // value, such as 4, is true.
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

                // The DAO's converter turns the status code into a Rating; this loop does not
                // check the code.
                final Rating rating = dao.statusConverter.fromCode(cursor.getInt(statusColumn));

                // Users are added in the order of the cursor's rows, which keeps any ordering the
                // query applies.
                list.add(new User(id, firstName, lastName,
                        photo, deactivated, age, city,
                        country, lastSeen, canWritePrivateMessage, canSendFriendRequest, isClosed,
                        blacklistedByOpponent, blacklistedByMe, commonCount, isFriend, relation,
                        isVisited, isShowNow, isLiked, isSaved, isGroupsChecked, rating));
            }
            return list;
        } finally {
            // The cursor is closed before the query is released, and the finally block runs both
            // steps even if mapping a row throws.
            cursor.close();
            query.release();
        }
    }
}
