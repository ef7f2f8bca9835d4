package app.api.contract;

import app.model.User;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Passes the single User to updateAdapter inside a transaction, despite the delete in the class
 * name.
 */
public class DeleteCountryCallable implements Callable {
    public final UserDaoImpl database;
    public final User country;

    public DeleteCountryCallable(UserDaoImpl database, User country) {
        this.database = database;
        this.country = country;
    }

    @Override
    public Object call() {
        // Begin, work, mark successful, and end in finally. The transaction is left unmarked if
        // the adapter throws.
        database.database.beginTransaction();
        try {
            database.updateAdapter.handle(country);
            database.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.database.endTransaction();
        }

    }
}
