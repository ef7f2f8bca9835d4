package app.api.contract;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class UpdateStatementCallable implements Callable<Object> {
    public final UserRegisterDao mp;

    public UpdateStatementCallable(UserRegisterDao userRegisterDao) {
        this.mp = userRegisterDao;
    }

    @Override
    public Object call() {
        // The statement is acquired before the transaction and always handed back in the finally
        // block, so it can be reused by later calls.
        androidx.sqlite.db.SupportSQLiteStatement statement =  mp.clearAllStatement.acquire();
        mp.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            mp.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            mp.database.endTransaction();
            mp.clearAllStatement.release(statement);
        }
    }
}
