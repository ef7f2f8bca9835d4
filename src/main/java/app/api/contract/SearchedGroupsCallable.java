/*
 * Reads groups for the visited-groups query and turns each row into a Group, returning them as a
 * list for the waiting coroutine.
 */
package app.api.contract;

import android.database.Cursor;
import app.model.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchedGroupsCallable implements Callable<Object> {

    public final GroupDaoImpl dao;
    public final androidx.room.RoomSQLiteQuery query;

    public SearchedGroupsCallable(GroupDaoImpl dao, androidx.room.RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        // The read goes through the DAO's database without a cancellation signal, so it runs to
        // the end once started.
        Cursor queryResult = androidx.room.util.DBUtil.query(this.dao.database, query, false, null);

        try {
            // Indices are resolved by column name before any row is read, and a missing column
            // throws immediately.
            int columnIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "id");
            int columnIndexStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "status");
            int columnIndexIsVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isVisited");
            int columnIndexIsNeedInvalidate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isNeedInvalidate");

            // The capacity equals the cursor's row count, and when no group has been visited the
            // result is an empty list.
            List allGroups = new ArrayList(queryResult.getCount());

            while (queryResult.moveToNext()) {
                // The status integer is turned back into a Rating by the DAO's converter, and each
                // flag is true for any nonzero value.
                allGroups.add(new Group(
                        queryResult.getInt(columnIndexId),
                        dao.statusConverter.fromCode(queryResult.getInt(columnIndexStatus)),
                        queryResult.getInt(columnIndexIsVisited) != 0,
                        queryResult.getInt(columnIndexIsNeedInvalidate) != 0)
                );
            }
            return allGroups;
        } finally {
            // The finally block runs on every exit. Because the query goes back to Room's pool on
            // release, the same callable must not be called a second time.
            queryResult.close();
            this.query.release();
        }
    }
}
