/*
 * Inserts one User inside its own transaction and returns kotlin.Unit. If the insert throws,
 * setTransactionSuccessful is skipped, so endTransaction in the finally block rolls the write
 * back.
 */
package app.api.contract;

import app.model.User;

import java.util.concurrent.Callable;

public class InsertUserCallable implements Callable {
    public final User user;
    public final UserDaoImpl dao;

    public InsertUserCallable(UserDaoImpl userDaoImpl, User user) {
        this.dao = userDaoImpl;
        this.user = user;
    }

    public Object call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.insertionAdapter.insert(this.user);
            this.dao.database.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
