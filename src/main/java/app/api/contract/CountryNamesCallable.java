/*
 * Runs the title query built by `CountryDaoImpl.names` against that DAO's database and collects
 * column 0 of every row into a list, in cursor order.
 */
package app.api.contract;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class CountryNamesCallable implements Callable {
    public final CountryDaoImpl countryDao;
    public final androidx.room.RoomSQLiteQuery query;

    public CountryNamesCallable(CountryDaoImpl countryDao, androidx.room.RoomSQLiteQuery query) {
        this.countryDao = countryDao;
        this.query = query;
    }

    @Override
    public Object call() {
        final Cursor cursor = androidx.room.util.DBUtil.query(this.countryDao.database, this.query, false, null);
        try {
            final int titleColumn = 0;
            // The list is presized to the row count. A query with no rows returns an empty list,
            // never null.
            final ArrayList<String> names = new ArrayList<String>(cursor.getCount());
            while (cursor.moveToNext()) {
                names.add(cursor.getString(titleColumn));
            }
            return names;
        } finally {
            // The cursor is closed and query.release() is called even when reading fails.
            cursor.close();
            query.release();
        }
    }
}
