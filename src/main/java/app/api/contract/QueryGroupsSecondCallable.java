package app.api.contract;

import android.database.Cursor;
import app.model.Group2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryGroupsSecondCallable implements Callable<Object> {

    public final GroupDaoImpl database;
    public final g.u.l_2 query;

    public QueryGroupsSecondCallable(GroupDaoImpl groupDaoImpl, g.u.l_2 queryGroups) {
        this.database = groupDaoImpl;
        this.query = queryGroups;
    }

    @Override
    public Object call() {
        // Reads the same four Group columns; each row becomes a group with its status decoded from
        // the stored code.
        Cursor queryResult = g.u.r.b.a(this.database.database, query, false, null);

        try {
            int columnIndexId = f.a.a.a.a.a(queryResult, "id");
            int columnIndexStatus = f.a.a.a.a.a(queryResult, "status");
            int columnIndexIsVisited = f.a.a.a.a.a(queryResult, "isVisited");
            int columnIndexIsNeedInvalidate = f.a.a.a.a.a(queryResult, "isNeedInvalidate");

            // An empty result gives an empty list; flags are true for any non-zero stored value.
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
            // The query object is released after the cursor is closed, even if reading a row
            // fails.
            this.query.b();
        }
    }
}
