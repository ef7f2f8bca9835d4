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
 * Reads every row returned by a Room query and turns each one into a User, with the same columns
 * and argument order as the sibling list queries. A single call consumes the query, which is
 * released when the call ends.
 */
public class UserListQueryThird implements Callable {
    public final UserDaoImpl database;
    public final RoomSQLiteQuery query;

    public UserListQueryThird(final UserDaoImpl paramUserDaoImpl, final RoomSQLiteQuery paramRoomSQLiteQuery) {
        this.database = paramUserDaoImpl;
        this.query = paramRoomSQLiteQuery;
    }

    @Override
    public Object call() {
        // The false argument skips copying the cursor for cancellation, and the null means no
        // cancellation signal. Once the query starts, the method reads it to the end.
        Cursor dao = DBUtil.query(this.database.database, this.query, false, null);
        Cursor cursor = dao;
        try {
            // All column indexes are looked up by name before the loop, and the indexes are then
            // reused for every row. A column missing from the result set throws here.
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
            // The list is sized to the cursor's row count up front, so it is never resized while
            // rows are added. With no rows the method returns an empty list.
            final ArrayList<User> list = new ArrayList<User>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int columnIndexOrThrowCA = cursor.getInt(columnIndexOrThrowA);
                final String columnIndexOrThrowCB = cursor.getString(columnIndexOrThrowB);
                final String columnIndexOrThrowCC = cursor.getString(columnIndexOrThrowC);
                final String columnIndexOrThrowCD = cursor.getString(columnIndexOrThrowD);
                // Flags come back from SQLite as integers, so the value is true for any nonzero
                // integer and false only for 0.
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

                // The status integer is mapped through the DAO's converter. If the converter
                // rejects a value, the exception ends the call, and none of the rows already read
                // are returned.
                final Rating rating = database.statusConverter.fromCode(cursor.getInt(columnIndexOrThrowW));

                // These values are passed by position, so they must match the User constructor's
                // parameter order. Swapping two values of the same type would still compile.
                final User user = new User(columnIndexOrThrowCA, columnIndexOrThrowCB, columnIndexOrThrowCC,
                        columnIndexOrThrowCD, checkColumnE, columnIndexOrThrowCF, columnIndexOrThrowCG,
                        columnIndexOrThrowCH, columnIndexOrThrowCI, checkColumnCJ, checkColumnCK, checkColumnCL,
                        checkColumnCM, checkColumnCN, columnIndexOrThrowCO, checkColumCP, columnIndexOrThrowCQ,
                        checkColumnCR, checkColumnCS, checkColumnCT, checkColumnCU, checkColumnCV, rating);
                list.add(user);
            }
            return list;
        } finally {
            // The cursor is closed before the query is released. The finally block makes sure both
            // happen even on failure, and the query object cannot be reused afterwards.
            cursor.close();
            query.release();
        }
    }
}
