/*
 * Writes a list of countries through the DAO's insertion adapter inside one database transaction,
 * then returns Unit for the suspending caller.
 */
package app.api.contract;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertCountriesCallable implements Callable {
    public final CountryDaoImpl countryDao;
    public final List countries;

    public InsertCountriesCallable(CountryDaoImpl countryDao, List countries) {
        this.countryDao = countryDao;
        this.countries = countries;
    }


    @Override
    public Object call() {
        // Only if every insert succeeds is `setTransactionSuccessful` reached. If any insert
        // throws, `endTransaction` in the outer finally rolls back, so no country from the list is
        // kept.
        countryDao.database.beginTransaction();
        try {
            androidx.room.EntityInsertionAdapter adapter = countryDao.insertionAdapter;
            androidx.sqlite.db.SupportSQLiteStatement statement = adapter.acquire();
            try {
                // Insert every country in turn
                for (Object country : countries) {
                    adapter.insert(country);
                }
            } finally {
                // The acquired statement is handed back in a finally block, even when an insert
                // fails partway through the list.
                adapter.release(statement);
            }
            countryDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            countryDao.database.endTransaction();
        }
    }
}
