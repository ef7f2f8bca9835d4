package app.api.contract;

import app.model.Country;

/**
 * Only the insertion adapter is kept in a field. The delete, update and clear-all objects are
 * built and then discarded.
 */
public final class CountryDao implements ApiListener {
    public final g.u.j_2 database;

    public final g.u.e_2<Country> insertionAdapter;


    public CountryDao(final g.u.j_2 __db) {
        this.database = __db;
        this.insertionAdapter = new g.u.e_2<Country>(__db) {
            @Override
            public String c() {
                // OR ABORT makes a duplicate id fail the statement, which fails the insert.
                return "INSERT OR ABORT INTO `Country` (`id`,`title`) VALUES (?,?)";
            }

            @Override
            public void a(g.w.a.f.f_2 statement, Country value) {
                statement.f.bindLong(1, value.id);
                // A null title is bound as SQL NULL, because a null string cannot be bound.
                if (value.title == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, value.title);
                }
            }
        };
        new g.u.d<Country>(__db) {
            @Override
            public String c() {
                return "DELETE FROM `Country` WHERE `id` = ?";
            }

            @Override
            public void a(g.w.a.f.f_2 statement, Country value) {
                statement.f.bindLong(1, value.id);
            }
        };
        new g.u.d<Country>(__db) {
            @Override
            public String c() {
                // The id is bound twice: position 1 is the new value and position 3 matches the
                // WHERE clause.
                return "UPDATE OR ABORT `Country` SET `id` = ?,`title` = ? WHERE `id` = ?";
            }

            @Override
            public void a(g.w.a.f.f_2 statement, Country value) {
                statement.f.bindLong(1, value.id);
                if (value.title == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, value.title);
                }
                statement.f.bindLong(3, value.id);
            }
        };
        new g.u.n(__db) {
            @Override
            public String c() {
                final String _query = "DELETE FROM country";
                return _query;
            }
        };
    }

}
