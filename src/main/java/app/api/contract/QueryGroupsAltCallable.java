package app.api.contract;

import android.database.Cursor;
import app.model.Group2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryGroupsAltCallable implements Callable<Object> {

    public final GroupDaoImpl database;
    public final g.u.l_2 query;

    public QueryGroupsAltCallable(GroupDaoImpl groupDaoImpl, g.u.l_2 queryGroups) {
        this.database = groupDaoImpl;
        this.query = queryGroups;
    }

    @Override
    public Object call() {
        // Reads the same four Group columns as the other group queries; a schema change must be
        // reflected in each of them.
        Cursor queryResult = g.u.r.b.a(this.database.database, query, false, null);

        try {
            int columnIndexId = f.a.a.a.a.a(queryResult, "id");
            int columnIndexStatus = f.a.a.a.a.a(queryResult, "status");
            int columnIndexIsVisited = f.a.a.a.a.a(queryResult, "isVisited");
            int columnIndexIsNeedInvalidate = f.a.a.a.a.a(queryResult, "isNeedInvalidate");

            // An empty result gives an empty list; a status code is turned back into a status by
            // the same converter used when writing.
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
            // The query object is released after the cursor is closed, whether or not reading
            // succeeded.
            this.query.b();
        }
    }

}
