package app.api.contract;

import app.model.User;

import java.util.concurrent.Callable;

import k.h_2;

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
        database.database.c();
        try {
            database.updateAdapter.a(country);
            database.database.g();
            return h_2.a;
        } finally {
            database.database.d();
        }

    }
}
