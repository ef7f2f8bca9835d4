/*
 * Room data access for the UserRegister table, whose rows hold only an `id`. The constructor
 * builds an insert adapter, a delete-by-id adapter and a statement that empties the table. Each
 * DAO method wraps the matching callable around this object and passes it, with the database, to
 * `Daos.run`. The callables reach back into the public fields for the adapter or statement they
 * need.
 */
package app.api.contract;

import app.model.UserRegister;
import kotlin.coroutines.Continuation;

public final class UserRegisterDaoImpl implements UserRegisterDao {
    public final androidx.room.RoomDatabase database;

    public final androidx.room.EntityInsertionAdapter<UserRegister> insertionAdapter;

    public final androidx.room.EntityDeletionOrUpdateAdapter<UserRegister> deletionAdapter;

    public final androidx.room.SharedSQLiteStatement clearAllStatement;

    public UserRegisterDaoImpl(final androidx.room.RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<UserRegister>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation, such as inserting an id that is already
                // present, abort the statement with an error.
                return "INSERT OR ABORT INTO `UserRegister` (`id`) VALUES (?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, UserRegister value) {
                statement.bindLong(1, value.id);
            }
        };
        this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<UserRegister>(__db) {
            @Override
            public String createQuery() {
                // Only the entity's `id` is bound, so any other state the UserRegister object
                // carries plays no part in which row is removed.
                return "DELETE FROM `UserRegister` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, UserRegister
                    value) {
                statement.bindLong(1, value.id);
            }
        };
        // Room's SharedSQLiteStatement lets this parameterless statement be reused across calls.
        // It removes every row of the table.
        this.clearAllStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM userregister";
            }
        };
    }


    /**
     * All three writers pass true to `Daos.run`, and each call builds a fresh callable around the
     * given entity.
     */
    @Override public Object insert(UserRegister user, Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new InsertRegisterEntryCallable(this, user), c); }
    @Override public Object delete(UserRegister user, Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new DeleteRegisterEntryCallable(this, user), c); }
    @Override public Object clear(Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new ClearRegisterCallable(this), c); }
}
