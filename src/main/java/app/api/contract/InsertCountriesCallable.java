package app.api.contract;

import java.util.List;
import java.util.concurrent.Callable;

import k.h_2;

/**
 * Inserts every country in a single transaction. Because the insert statement aborts on a
 * duplicate id, one duplicate throws and leaves the whole batch unmarked.
 */
public class InsertCountriesCallable implements Callable {
    public final CountryDao countryDao;
    public final List countries;

    public InsertCountriesCallable(CountryDao countryDao, List countries) {
        this.countryDao = countryDao;
        this.countries = countries;
    }


    @Override
    public Object call() {
        countryDao.database.c();
        try {
            g.u.e_2 adapter = countryDao.insertionAdapter;
            // One compiled statement is reused for every row, and the inner finally always
            // releases it.
            g.w.a.f.f_2 statement = adapter.a();
            try {
                // Bind and insert every country with the same statement
                for (Object country : countries) {
                    adapter.a(statement, country);
                    statement.g.executeInsert();
                }
            } finally {
                adapter.a(statement);
            }
            // This is reached only if every insert succeeded.
            countryDao.database.g();
            return h_2.a;
        } finally {
            countryDao.database.d();
        }
    }
}
