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
 * Converts each row of a Room query into a User, with the same columns and argument order as the
 * other list queries in this package. One call consumes the query, which is released at the end of
 * the call.
 */
public class UserListQueryFifth implements Callable {
    public final UserDaoImpl database;
    public final RoomSQLiteQuery query;

    public UserListQueryFifth(final UserDaoImpl paramUserDaoImpl, final RoomSQLiteQuery paramRoomSQLiteQuery) {
        this.database = paramUserDaoImpl;
        this.query = paramRoomSQLiteQuery;
    }

    @Override
    public Object call() {
        // The false argument means no cancellation-safe copy of the cursor is made, and the null
        // means no cancellation signal is supplied. The read therefore always runs to completion.
        Cursor dao = DBUtil.query(this.database.database, this.query, false, null);
        Cursor cursor = dao;
        try {
            // Column indexes are looked up by name once, before the loop starts. A name that is
            // missing from the result set throws before any User is built.
            final int columnIndexOrThrowA = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int columnIndexOrThrowB = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            final int columnIndexOrThrowC = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            final int columnIndexOrThrowD = CursorUtil.getColumnIndexOrThrow(cursor, "photo");
            final int columnIndexOrThrowE = CursorUtil.getColumnIndexOrThrow(cursor, "deactivated");
            final int columnIndexOrThrowF = CursorUtil.getColumnIndexOrThrow(cursor, "age");
            final int columnIndexOrThrowG = CursorUtil.getColumnIndexOrThrow(cursor, "city");
            final int columnIndexOrThrowH = CursorUtil.getColumnIndexOrThrow(cursor, "country");
            final int columnIndexOrThrowI = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeen");
            final int columnIndexOrThrowJ = CursorUtil.getColumnIndexOrThrow(cursor, "canWritePrivateMessage");
            final int columnIndexOrThrowK = CursorUtil.getColumnIndexOrThrow(cursor, "canSendFriendRequest");
            final int columnIndexOrThrowL = CursorUtil.getColumnIndexOrThrow(cursor, "isClosed");
            final int columnIndexOrThrowM = CursorUtil.getColumnIndexOrThrow(cursor, "blacklisted_by_opponent");
            final int columnIndexOrThrowN = CursorUtil.getColumnIndexOrThrow(cursor, "blacklisted_by_me");
            final int columnIndexOrThrowO = CursorUtil.getColumnIndexOrThrow(cursor, "commonCount");
            final int columnIndexOrThrowP = CursorUtil.getColumnIndexOrThrow(cursor, "isFriend");
            final int columnIndexOrThrowQ = CursorUtil.getColumnIndexOrThrow(cursor, "relation");
            final int columnIndexOrThrowR = CursorUtil.getColumnIndexOrThrow(cursor, "isVisited");
            final int columnIndexOrThrowS = CursorUtil.getColumnIndexOrThrow(cursor, "isShowNow");
            final int columnIndexOrThrowT = CursorUtil.getColumnIndexOrThrow(cursor, "isLiked");
            final int columnIndexOrThrowU = CursorUtil.getColumnIndexOrThrow(cursor, "isSaved");
            final int columnIndexOrThrowV = CursorUtil.getColumnIndexOrThrow(cursor, "isGroupsChecked");
            final int columnIndexOrThrowW = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            // Using the row count as the capacity avoids resizing the list while it is filled.
            // Zero rows give an empty list.
            final ArrayList<User> list = new ArrayList<User>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int columnIndexOrThrowCA = cursor.getInt(columnIndexOrThrowA);
                final String columnIndexOrThrowCB = cursor.getString(columnIndexOrThrowB);
                final String columnIndexOrThrowCC = cursor.getString(columnIndexOrThrowC);
                final String columnIndexOrThrowCD = cursor.getString(columnIndexOrThrowD);
                // Integer flags are read so that 0 becomes false and every other value becomes
                // true.
                final boolean checkColumnE = cursor.getInt(columnIndexOrThrowE) != 0;
                final int columnIndexOrThrowCF = cursor.getInt(columnIndexOrThrowF);
                final String columnIndexOrThrowCG = cursor.getString(columnIndexOrThrowG);
                final String columnIndexOrThrowCH = cursor.getString(columnIndexOrThrowH);
                final long columnIndexOrThrowCI = cursor.getLong(columnIndexOrThrowI);
                final boolean checkColumnCJ = cursor.getInt(columnIndexOrThrowJ) != 0;
                final boolean checkColumnCK = cursor.getInt(columnIndexOrThrowK) != 0;
                final boolean checkColumnCL = cursor.getInt(columnIndexOrThrowL) != 0;
                final boolean checkColumnCM = cursor.getInt(columnIndexOrThrowM) != 0;
                final boolean checkColumnCN = cursor.getInt(columnIndexOrThrowN) != 0;
                final int columnIndexOrThrowCO = cursor.getInt(columnIndexOrThrowO);
                final boolean checkColumCP = cursor.getInt(columnIndexOrThrowP) != 0;
                final int columnIndexOrThrowCQ = cursor.getInt(columnIndexOrThrowQ);
                final boolean checkColumnCR = cursor.getInt(columnIndexOrThrowR) != 0;
                final boolean checkColumnCS = cursor.getInt(columnIndexOrThrowS) != 0;
                final boolean checkColumnCT = cursor.getInt(columnIndexOrThrowT) != 0;
                final boolean checkColumnCU = cursor.getInt(columnIndexOrThrowU) != 0;
                final boolean checkColumnCV = cursor.getInt(columnIndexOrThrowV) != 0;

                // Status is converted by the DAO's converter. If it throws on a value, the whole
                // call is aborted and the rows already built are discarded.
                final Rating rating = database.statusConverter.fromCode(cursor.getInt(columnIndexOrThrowW));

                // The values are matched to the User constructor by position. Reordering them,
                // especially the same-typed flags, would still compile but would fill the wrong
                // fields.
                final User user = new User(columnIndexOrThrowCA, columnIndexOrThrowCB, columnIndexOrThrowCC,
                        columnIndexOrThrowCD, checkColumnE, columnIndexOrThrowCF, columnIndexOrThrowCG,
                        columnIndexOrThrowCH, columnIndexOrThrowCI, checkColumnCJ, checkColumnCK, checkColumnCL,
                        checkColumnCM, checkColumnCN, columnIndexOrThrowCO, checkColumCP, columnIndexOrThrowCQ,
                        checkColumnCR, checkColumnCS, checkColumnCT, checkColumnCU, checkColumnCV, rating);
                list.add(user);
            }
            return list;
        } finally {
            // The cursor is closed before the query is released. Both happen on every exit path,
            // including exceptions, so the query cannot be reused after this call.
            cursor.close();
            query.release();
        }
    }
}
