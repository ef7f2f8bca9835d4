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
        // The clear statement is acquired outside the transaction and returned in the finally
        // block so it can be reused.
        g.w.a.f.f_2 clearStatement = dao.clearStatement.a();
        dao.database.c();

        try {
            clearStatement.a();
            dao.database.g();
            return Unit.INSTANCE;
        } finally {
            dao.database.d();
            dao.clearStatement.a(clearStatement);
        }
    }
}
