package app.api.contract;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs the delete adapter over the list inside one transaction.
 */
public class DeleteCountryListCallable implements Callable {
    public final UserDaoImpl database;
    public final List countries;

    public DeleteCountryListCallable(UserDaoImpl database,
                                     List countries) {
        this.database = database;
        this.countries = countries;
    }

    @Override
    public Object call() {
        // The order is begin, work, mark successful, then end in finally. If a call throws, the
        // transaction ends without being marked successful.
        database.database.beginTransaction();
        try {
            database.deleteAdapter.handleMultiple(countries);
            database.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.database.endTransaction();
        }
    }
}
