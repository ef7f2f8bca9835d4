/*
 * Inserts a single Group through the DAO's insertion adapter inside a transaction and returns
 * Unit. A duplicate id makes the insert throw and the transaction roll back.
 */
package app.api.contract;

import app.model.Group;
import kotlin.Unit;

import java.util.concurrent.Callable;

public class InsertGroupCallable implements Callable<Object> {
    public final GroupDaoImpl dao;
    public final Group group;

    public InsertGroupCallable(GroupDaoImpl groupDaoImpl, Group group) {
        this.dao = groupDaoImpl;
        this.group = group;
    }

    @Override
    public Object call() {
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
