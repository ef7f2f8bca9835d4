/*
 * Deletes every row of the user table through the DAO's prepared deleteAllStatement, inside one
 * transaction, and yields Kotlin's Unit.
 */
package app.api.contract;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class ClearUsersCallable implements Callable {
    public final UserDaoImpl userDao;

    public ClearUsersCallable(UserDaoImpl userDao) {
        this.userDao = userDao;
    }

    @Override
    public Object call() {
        // Borrowed from the DAO's shared statement; the finally returns it, so the next caller can
        // acquire it again.
        final androidx.sqlite.db.SupportSQLiteStatement statement = this.userDao.deleteAllStatement.acquire();
        this.userDao.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.userDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;

        } finally {
            // The transaction ends before the statement is released, and it commits only if the
            // delete reached setTransactionSuccessful.
            this.userDao.database.endTransaction();
            userDao.deleteAllStatement.release(statement);
        }
    }
}
