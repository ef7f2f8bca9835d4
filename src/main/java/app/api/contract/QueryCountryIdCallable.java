/*
 * Runs the id-by-title query and returns the id of the first matching row as an Integer. It
 * returns null when no row matches or that row's id is NULL.
 */
package app.api.contract;

import android.database.Cursor;

import java.util.concurrent.Callable;

public class QueryCountryIdCallable implements Callable {
    public final CountryDaoImpl countryDao;
    public final androidx.room.RoomSQLiteQuery query;

    public QueryCountryIdCallable(CountryDaoImpl countryDao, androidx.room.RoomSQLiteQuery query) {
        this.countryDao = countryDao;
        this.query = query;
    }


    @Override
    public Object call() {
        final Cursor cursor = androidx.room.util.DBUtil.query(countryDao.database,
                this.query, false, null);

        try {
            Integer result = null;
            // Only the first row is read. If several countries share a title, the id of the first
            // row the cursor yields wins.
            if (cursor.moveToFirst()) {
                // Checking for NULL keeps the result null instead of converting a missing value
                // into a number.
                if (!cursor.isNull(0)) {
                    result = cursor.getInt(0);
                }
            }
            return result;
        } finally {
            // Always closes the cursor and calls query.release(), even on failure.
            cursor.close();
            query.release();
        }
    }
}
