/*
 * Runs the query it is given against the Group DAO's database and turns each result row into a
 * Group. The list it returns is handed back through Daos.run to the waiting coroutine.
 */
package app.api.contract;

import android.database.Cursor;
import app.model.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GroupsToSearchCallable implements Callable<Object> {

    public final GroupDaoImpl dao;
    public final androidx.room.RoomSQLiteQuery query;

    public GroupsToSearchCallable(GroupDaoImpl dao, androidx.room.RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        // No cancellation signal is passed, so the read runs to the end once it has started.
        Cursor queryResult = androidx.room.util.DBUtil.query(this.dao.database, query, false, null);

        try {
            // Column indices are looked up by name once, before the loop. A result missing any of
            // the four columns throws here.
            int columnIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "id");
            int columnIndexStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "status");
            int columnIndexIsVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isVisited");
            int columnIndexIsNeedInvalidate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(queryResult, "isNeedInvalidate");

            // The list is sized to the row count, so it never resizes, and an empty result gives
            // an empty list rather than null.
            List allGroups = new ArrayList(queryResult.getCount());

            while (queryResult.moveToNext()) {
                // status is decoded through the DAO's converter, and any nonzero flag value reads
                // as true.
                allGroups.add(new Group(
                        queryResult.getInt(columnIndexId),
                        dao.statusConverter.fromCode(queryResult.getInt(columnIndexStatus)),
                        queryResult.getInt(columnIndexIsVisited) != 0,
                        queryResult.getInt(columnIndexIsNeedInvalidate) != 0)
                );
            }
            return allGroups;
        } finally {
            // The cursor is closed and the query released on success or failure alike. After
            // release the query object goes back to Room's pool, so this callable must not be run
            // twice.
            queryResult.close();
            this.query.release();
        }
    }

}
