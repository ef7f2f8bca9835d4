package app.api.contract;

import app.model.Group2;
import kotlin.Unit;

import java.util.concurrent.Callable;

public class InsertGroupCallable implements Callable<Object> {
    public final GroupDaoImpl dao;
    public final Group2 group;

    public InsertGroupCallable(GroupDaoImpl groupDaoImpl, Group2 group2) {
        this.dao = groupDaoImpl;
        this.group = group2;
    }

    @Override
    public Object call() {
        // The insert commits only if no exception is thrown; a duplicate id aborts and the
        // transaction is ended without success.
        dao.database.beginTransaction();

        try {
            dao.insertionAdapter.insert(group);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
