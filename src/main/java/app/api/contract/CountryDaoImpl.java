/*
 * Room data access for the Country table, with SQL execution delegated to callables in the same
 * package. The constructor prepares an insertion adapter that writes `id` and `title`. Each DAO
 * method builds a Callable and hands it, with the database, to `Daos.run`. Inserts go through
 * InsertCountriesCallable, which reads `insertionAdapter` from this object. The two reads build a
 * RoomSQLiteQuery with `Daos.query` and pass it to CountryNamesCallable or QueryCountryIdCallable,
 * which read `database` from this object through its public field.
 */
package app.api.contract;

import app.model.Country;
import java.util.List;
import kotlin.coroutines.Continuation;

public final class CountryDaoImpl implements CountryDao {
    public final androidx.room.RoomDatabase database;

    public final androidx.room.EntityInsertionAdapter<Country> insertionAdapter;


    public CountryDaoImpl(final androidx.room.RoomDatabase __db) {
        this.database = __db;
        // OR ABORT means a violated constraint, such as a repeated key, makes SQLite abort that
        // statement and raise an error instead of replacing the row.
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Country>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Country` (`id`,`title`) VALUES (?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Country value) {
                statement.bindLong(1, value.id);
                // A null title is bound as SQL NULL, so the row is still written with an empty
                // title column rather than failing in the binder.
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
            }
        };
        new androidx.room.EntityDeletionOrUpdateAdapter<Country>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Country` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Country value) {
                statement.bindLong(1, value.id);
            }
        };
        new androidx.room.EntityDeletionOrUpdateAdapter<Country>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Country` SET `id` = ?,`title` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Country value) {
                statement.bindLong(1, value.id);
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
                statement.bindLong(3, value.id);
            }
        };
        new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM country";
            }
        };
    }


    /**
     * The insert passes true to `Daos.run` and the two reads below pass false.
     */
    @Override public Object insert(List<Country> countries, Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new InsertCountriesCallable(this, countries), c); }
    /**
     * The query selects only `title`, which is why CountryNamesCallable reads a fixed column index
     * 0.
     */
    @Override public Object names(Continuation<? super List<String>> c) { return Daos.run(database, false, new CountryNamesCallable(this, Daos.query("SELECT title FROM `Country`")), c); }
    /**
     * The title fills the single `?` placeholder, so it is bound as a parameter and not spliced
     * into the SQL text.
     */
    @Override public Object idByTitle(String title, Continuation<? super Integer> c) { return Daos.run(database, false, new QueryCountryIdCallable(this, Daos.query("SELECT id FROM `Country` WHERE title = ?", title)), c); }
}
