package app.api.contract;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Applies updateAdapter to the whole list in one transaction, so a throw part way leaves the
 * transaction unmarked.
 */
public class DeleteCountriesCallable implements Callable {
    public final UserDaoImpl database;
    public final List countries;

    public DeleteCountriesCallable(UserDaoImpl database,
                                   List countries) {
        this.database = database;
        this.countries = countries;
    }

    @Override
    public Object call() {
        database.database.beginTransaction();
        try {
            database.updateAdapter.handleMultiple(countries);
            database.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.database.endTransaction();
        }
    }
}
