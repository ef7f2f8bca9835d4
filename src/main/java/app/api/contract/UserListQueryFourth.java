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
 * Turns each row of a Room query into a User, with the columns and argument order shared by the
 * other list queries. The query can serve only one call, because it is released in the finally
 * block.
 */
public class UserListQueryFourth implements Callable {
    public final UserDaoImpl database;
    public final RoomSQLiteQuery query;

    public UserListQueryFourth(final UserDaoImpl paramUserDaoImpl, final RoomSQLiteQuery paramRoomSQLiteQuery) {
        this.database = paramUserDaoImpl;
        this.query = paramRoomSQLiteQuery;
    }

    @Override
    public Object call() {
        // With false the cursor is not copied for cancellation safety, and with null no
        // cancellation signal is passed. The whole result is read in one go.
        Cursor dao = DBUtil.query(this.database.database, this.query, false, null);
        Cursor cursor = dao;
        try {
            // Each index is looked up by column name a single time, before any row is read. If the
            // query's projection drops one of these names, the call throws at this point.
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
            // The initial capacity equals the row count, so adding rows never resizes the list. An
            // empty result produces an empty list, never null.
            final ArrayList<User> list = new ArrayList<User>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int columnIndexOrThrowCA = cursor.getInt(columnIndexOrThrowA);
                final String columnIndexOrThrowCB = cursor.getString(columnIndexOrThrowB);
                final String columnIndexOrThrowCC = cursor.getString(columnIndexOrThrowC);
                final String columnIndexOrThrowCD = cursor.getString(columnIndexOrThrowD);
                // SQLite stores these flags as integers. Any nonzero value maps to true, and only
                // 0 maps to false.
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

                // The status integer is passed to the DAO's converter. If the converter fails on
                // some value, the whole call fails and nothing is returned.
                final Rating rating = database.statusConverter.fromCode(cursor.getInt(columnIndexOrThrowW));

                // The argument order has to match the User constructor exactly. Many of these
                // parameters are booleans, so swapping them would compile without any error.
                final User user = new User(columnIndexOrThrowCA, columnIndexOrThrowCB, columnIndexOrThrowCC,
                        columnIndexOrThrowCD, checkColumnE, columnIndexOrThrowCF, columnIndexOrThrowCG,
                        columnIndexOrThrowCH, columnIndexOrThrowCI, checkColumnCJ, checkColumnCK, checkColumnCL,
                        checkColumnCM, checkColumnCN, columnIndexOrThrowCO, checkColumCP, columnIndexOrThrowCQ,
                        checkColumnCR, checkColumnCS, checkColumnCT, checkColumnCU, checkColumnCV, rating);
                list.add(user);
            }
            return list;
        } finally {
            // The cursor is closed before the query is released, whether the call returns or
            // throws. The query therefore must not be run again after this call.
            cursor.close();
            query.release();
        }
    }
}
