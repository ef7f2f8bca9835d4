package app.api.contract;

import app.model.UserRegister;

/**
 * A DAO for the UserRegister table, whose only column is id.
 */
public final class UserRegisterDao implements ApiResponse {
    public final g.u.j_2 database;

    public final g.u.e_2<UserRegister> insertionAdapter;

    public final g.u.d<UserRegister> deletionAdapter;

    public final g.u.n clearAllStatement;

    public UserRegisterDao(final g.u.j_2 __db) {
        this.database = __db;
        this.insertionAdapter = new g.u.e_2<UserRegister>(__db) {
            @Override
            public String c() {
                // Inserting an id that already exists fails because of OR ABORT.
                return "INSERT OR ABORT INTO `UserRegister` (`id`) VALUES (?)";
            }

            @Override
            public void a(g.w.a.f.f_2 statement, UserRegister value) {
                statement.f.bindLong(1, value.id);
            }
        };
        this.deletionAdapter = new g.u.d<UserRegister>(__db) {
            @Override
            public String c() {
                return "DELETE FROM `UserRegister` WHERE `id` = ?";
            }

            @Override
            public void a(g.w.a.f.f_2 statement, UserRegister
                    value) {
                statement.f.bindLong(1, value.id);
            }
        };
        // Deletes every row, with nothing bound. The table name in this statement is lower case,
        // unlike the quoted name used above.
        this.clearAllStatement = new g.u.n(__db) {
            @Override
            public String c() {
                final String _query = "DELETE FROM userregister";
                return _query;
            }
        };
    }

}
