package app.api.contract;

import java.util.concurrent.Callable;

import k.h_2;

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
        final g.w.a.f.f_2 statement = this.countryDao.deleteAllStatement.a();
        this.countryDao.database.c();

        try {
            statement.a();
            this.countryDao.database.g();
            return h_2.a;

        } finally {
            this.countryDao.database.d();
            countryDao.deleteAllStatement.a(statement);
        }
    }
}
