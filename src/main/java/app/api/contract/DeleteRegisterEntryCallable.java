/*
 * Deletes one UserRegister entity through the register DAO's deletion adapter inside a transaction
 * and returns Unit.
 */
package app.api.contract;

import app.model.UserRegister;
import kotlin.Unit;

import java.util.concurrent.Callable;

public class DeleteRegisterEntryCallable implements Callable<Object> {
    public final UserRegisterDaoImpl dao;
    public final UserRegister entity;

    public DeleteRegisterEntryCallable(UserRegisterDaoImpl daoImpl, UserRegister userRegister) {
        this.dao = daoImpl;
        this.entity = userRegister;
    }

    @Override
    public Object call() {
        dao.database.beginTransaction();

        try {
            dao.deletionAdapter.handle(entity);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // endTransaction runs even when handle throws, and without the success mark the delete
            // is rolled back.
            dao.database.endTransaction();
        }
    }
}
