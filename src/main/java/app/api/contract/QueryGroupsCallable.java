package app.api.contract;

import android.database.Cursor;
import app.model.Group2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryGroupsCallable implements Callable<Object> {

    public final GroupDaoImpl database;
    public final g.u.l_2 query;

    public QueryGroupsCallable(GroupDaoImpl groupDaoImpl, g.u.l_2 queryGroups) {
        this.database = groupDaoImpl;
        this.query = queryGroups;
    }

    @Override
    public Object call() {
        // The query and its cursor are both released in the finally block, even when reading a row
        // throws.
        Cursor queryResult = g.u.r.b.a(this.database.database, query, false, null);

        try {
            // Column indexes are looked up by name once, before the loop, so the order of the
            // selected columns does not matter.
            int columnIndexId = f.a.a.a.a.a(queryResult, "id");
            int columnIndexStatus = f.a.a.a.a.a(queryResult, "status");
            int columnIndexIsVisited = f.a.a.a.a.a(queryResult, "isVisited");
            int columnIndexIsNeedInvalidate = f.a.a.a.a.a(queryResult, "isNeedInvalidate");

            // The list is sized from the row count, so an empty result gives an empty list, not
            // null.
            List allGroups = new ArrayList(queryResult.getCount());

            while (queryResult.moveToNext()) {
                allGroups.add(new Group2(
                        queryResult.getInt(columnIndexId),
                        database.statusConverter.fromCode(queryResult.getInt(columnIndexStatus)),
                        queryResult.getInt(columnIndexIsVisited) != 0,
                        queryResult.getInt(columnIndexIsNeedInvalidate) != 0)
                );
            }
            return allGroups;
        } finally {
            queryResult.close();
            // Releasing the query object after the cursor lets it be reused; skipping it would
            // keep its bound arguments held.
            this.query.b();
        }
    }
}
