/*
 * Writes a list of changed users back through the DAO's update adapter in one transaction, so the
 * updates land together or, on an exception, not at all.
 */
package app.api.contract;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class UpdateUsersCallable implements Callable {
    public final UserDaoImpl dao;
    public final List users;

    public UpdateUsersCallable(UserDaoImpl dao,
                                   List users) {
        this.dao = dao;
        this.users = users;
    }

    @Override
    public Object call() {
        dao.database.beginTransaction();
        try {
            // Each item is matched by its primary key; an empty list changes nothing but still
            // commits.
            dao.updateAdapter.handleMultiple(users);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
