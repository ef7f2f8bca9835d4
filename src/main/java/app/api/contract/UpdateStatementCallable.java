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
        g.w.a.f.f_2 statement =  mp.clearAllStatement.a();
        mp.database.c();

        try {
            statement.a();
            mp.database.g();
            return Unit.INSTANCE;
        } finally {
            mp.database.d();
            mp.clearAllStatement.a(statement);
        }
    }
}
