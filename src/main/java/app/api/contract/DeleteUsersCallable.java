/*
 * Deletes the given users through the DAO's delete adapter in one transaction, so either every row
 * goes or, on an exception, none do.
 */
package app.api.contract;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteUsersCallable implements Callable {
    public final UserDaoImpl dao;
    public final List users;

    public DeleteUsersCallable(UserDaoImpl dao,
                                     List users) {
        this.dao = dao;
        this.users = users;
    }

    @Override
    public Object call() {
        dao.database.beginTransaction();
        try {
            // handleMultiple deletes each list item by its key; an empty list deletes nothing and
            // still commits.
            dao.deleteAdapter.handleMultiple(users);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
