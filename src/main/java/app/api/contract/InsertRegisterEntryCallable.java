/*
 * Inserts one UserRegister entity through the register DAO's insertion adapter inside a
 * transaction and returns Unit.
 */
package app.api.contract;

import app.model.UserRegister;
import kotlin.Unit;

import java.util.concurrent.Callable;

public class InsertRegisterEntryCallable implements Callable<Object> {
    public final UserRegisterDaoImpl dao;
    public final UserRegister entity;

    public InsertRegisterEntryCallable(UserRegisterDaoImpl dao, UserRegister userRegister) {
        this.dao = dao;
        this.entity = userRegister;
    }

    @Override
    public Object call() {
        dao.database.beginTransaction();

        try {
            dao.insertionAdapter.insert(entity);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // endTransaction always runs, and if insert threw, the missing success mark rolls the
            // change back.
            dao.database.endTransaction();
        }
    }
}
