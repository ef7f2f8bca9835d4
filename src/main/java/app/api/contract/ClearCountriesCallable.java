package app.api.contract;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Empties the table that deleteAllStatement targets, inside a transaction.
 */
public class ClearCountriesCallable implements Callable {
    public final UserDaoImpl countryDao;

    public ClearCountriesCallable(UserDaoImpl countryDao) {
        this.countryDao = countryDao;
    }

    @Override
    public Object call() {
        // The statement is acquired before the transaction begins. It is handed back in finally,
        // after the transaction ends.
        final androidx.sqlite.db.SupportSQLiteStatement statement = this.countryDao.deleteAllStatement.acquire();
        this.countryDao.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.countryDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;

        } finally {
            this.countryDao.database.endTransaction();
            countryDao.deleteAllStatement.release(statement);
        }
    }
}
