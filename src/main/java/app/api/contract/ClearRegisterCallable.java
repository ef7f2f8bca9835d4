/*
 * Empties the user register table in one transaction by running the DAO's prepared clear
 * statement. It hands back Kotlin's Unit as the call's result.
 */
package app.api.contract;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class ClearRegisterCallable implements Callable<Object> {
    public final UserRegisterDaoImpl dao;

    public ClearRegisterCallable(UserRegisterDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public Object call() {
        // The statement is borrowed from clearAllStatement and must go back to it; the finally
        // block releases it even when the delete throws.
        androidx.sqlite.db.SupportSQLiteStatement statement =  dao.clearAllStatement.acquire();
        dao.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, so a failed delete
            // rolls back.
            dao.database.endTransaction();
            dao.clearAllStatement.release(statement);
        }
    }
}
