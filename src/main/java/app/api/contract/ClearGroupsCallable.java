/*
 * Deletes every row of the Group table inside a database transaction and returns Kotlin's Unit, so
 * it can serve as a write run by the Group DAO.
 */
package app.api.contract;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class ClearGroupsCallable implements Callable<Object> {
    public final GroupDaoImpl dao;

    public ClearGroupsCallable(GroupDaoImpl groupDaoImpl) {
        this.dao = groupDaoImpl;
    }

    @Override
    public Object call() {
        // The DAO's shared clear statement is borrowed here and must be handed back, which the
        // finally block does even when the delete throws.
        androidx.sqlite.db.SupportSQLiteStatement clearStatement = dao.clearStatement.acquire();
        dao.database.beginTransaction();

        try {
            clearStatement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // If the delete threw, setTransactionSuccessful was never reached, so ending the
            // transaction rolls the delete back.
            dao.database.endTransaction();
            dao.clearStatement.release(clearStatement);
        }
    }
}
