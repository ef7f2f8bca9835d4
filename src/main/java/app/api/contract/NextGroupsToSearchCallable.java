/*
 * Reads groups for the status-filtered query built by nextToSearch and turns each row into a
 * Group. Because that query carries LIMIT 4, the returned list holds at most four groups.
 */
package app.api.contract;

import android.database.Cursor;
import app.model.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NextGroupsToSearchCallable implements Callable<Object> {

    public final GroupDaoImpl dao;
    public final androidx.room.RoomSQLiteQuery query;

    public NextGroupsToSearchCallable(GroupDaoImpl dao, androidx.room.RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        // Runs on the DAO's database with no cancellation signal, so a started read is not
        // interrupted.
        Cursor queryResult = androidx.room.util.DBUtil.query(this.dao.database, query, false, null);

        try {
            // Each of the four indices is resolved by column name once, and a missing column
            // throws before any row is read.
            int columnIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "id");
            int columnIndexStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "status");
            int columnIndexIsVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isVisited");
            int columnIndexIsNeedInvalidate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isNeedInvalidate");

            // The capacity comes from the cursor's row count, which is zero to four here, and a
            // result with no rows gives an empty list.
            List allGroups = new ArrayList(queryResult.getCount());

            while (queryResult.moveToNext()) {
                // The stored integer status goes back through the same converter that encoded the
                // query's status parameter, and nonzero flags become true.
                allGroups.add(new Group(
                        queryResult.getInt(columnIndexId),
                        dao.statusConverter.fromCode(queryResult.getInt(columnIndexStatus)),
                        queryResult.getInt(columnIndexIsVisited) != 0,
                        queryResult.getInt(columnIndexIsNeedInvalidate) != 0)
                );
            }
            return allGroups;
        } finally {
            // Cleanup runs whether mapping succeeds or throws. Once the query has been released it
            // must not be used again, so each instance is single-use.
            queryResult.close();
            this.query.release();
        }
    }
}
