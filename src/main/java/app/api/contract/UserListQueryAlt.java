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
 * Maps every row of a Room query to a User, using the same columns and the same order as the other
 * list queries in this package. The query is consumed by a single call and released at its end.
 */
public class UserListQueryAlt implements Callable {
    public final UserDaoImpl database;
    public final RoomSQLiteQuery query;

    public UserListQueryAlt(final UserDaoImpl paramUserDaoImpl,
                            final RoomSQLiteQuery paramRoomSQLiteQuery) {
        this.database = paramUserDaoImpl;
        this.query = paramRoomSQLiteQuery;
    }

    @Override
    public Object call() {
        // The false argument means the cursor is not copied for cancellation safety. The null
        // means no cancellation signal is given, so the read cannot be stopped part way through.
        Cursor cursor = DBUtil.query(this.database.database, this.query, false, null);
        try {
            // Each index is resolved by column name once, outside the loop. If the result set
            // lacks any of these names, the call throws before any row is read.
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
            // The row count is used as the initial capacity to avoid resizing the list. An empty
            // result gives an empty list.
            final ArrayList<User> list = new ArrayList<User>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int columnIndexOrThrowCA = cursor.getInt(columnIndexOrThrowA);
                final String columnIndexOrThrowCB = cursor.getString(columnIndexOrThrowB);
                final String columnIndexOrThrowCC = cursor.getString(columnIndexOrThrowC);
                final String columnIndexOrThrowCD = cursor.getString(columnIndexOrThrowD);
                // Flags are stored as integers, so every nonzero value becomes true and only 0
                // becomes false.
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

                // The status column is passed through the DAO's converter. If the converter throws
                // on an unexpected value, the whole list is lost, not just that row.
                final Rating rating = database.statusConverter.fromCode(cursor.getInt(columnIndexOrThrowW));

                // The User constructor takes these values by position, so their order must stay
                // the same as the constructor's. Several of them share a type, which means a swap
                // would not be caught when compiling.
                list.add(new User(columnIndexOrThrowCA, columnIndexOrThrowCB, columnIndexOrThrowCC,
                        columnIndexOrThrowCD, checkColumnE, columnIndexOrThrowCF, columnIndexOrThrowCG,
                        columnIndexOrThrowCH, columnIndexOrThrowCI, checkColumnCJ, checkColumnCK, checkColumnCL,
                        checkColumnCM, checkColumnCN, columnIndexOrThrowCO, checkColumCP, columnIndexOrThrowCQ,
                        checkColumnCR, checkColumnCS, checkColumnCT, checkColumnCU, checkColumnCV, rating));
            }
            return list;
        } finally {
            // The cursor is closed before the query is released. The finally block makes sure this
            // happens even when mapping throws, which also means the query must not be used again
            // after call.
            cursor.close();
            this.query.release();
        }
    }
}
