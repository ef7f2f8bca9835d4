package app.api.contract;

import java.util.List;
import java.util.concurrent.Callable;

import k.h_2;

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
        database.database.c();
        try {
            database.updateAdapter.a(countries);
            database.database.g();
            return h_2.a;
        } finally {
            database.database.d();
        }
    }
}
