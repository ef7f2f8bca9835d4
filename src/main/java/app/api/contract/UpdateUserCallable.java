/*
 * Writes one changed User back through the DAO's update adapter. The transaction rolls back if the
 * adapter throws; otherwise the call yields Kotlin's Unit.
 */
package app.api.contract;

import app.model.User;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Passes the single User to updateAdapter inside a transaction.
 */
public class UpdateUserCallable implements Callable {
    public final UserDaoImpl dao;
    public final User user;

    public UpdateUserCallable(UserDaoImpl dao, User user) {
        this.dao = dao;
        this.user = user;
    }

    @Override
    public Object call() {
        dao.database.beginTransaction();
        try {
            // handle matches the row by the entity's primary key; if no row matches, nothing
            // changes and the call still succeeds.
            dao.updateAdapter.handle(user);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }

    }
}
