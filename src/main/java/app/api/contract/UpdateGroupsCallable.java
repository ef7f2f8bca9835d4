/*
 * Updates every Group in the list through the DAO's update adapter within one transaction and
 * returns Unit. An empty list commits a transaction that changes nothing.
 */
package app.api.contract;

import kotlin.Unit;

import java.util.List;
import java.util.concurrent.Callable;

public class UpdateGroupsCallable implements Callable<Object> {
    public final GroupDaoImpl dao;
    public final List groups;

    public UpdateGroupsCallable(GroupDaoImpl groupDaoImpl, List groups) {
        this.dao = groupDaoImpl;
        this.groups = groups;
    }

    @Override
    public Object call() {
        dao.database.beginTransaction();

        try {
            dao.updateAdapter.handleMultiple(groups);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // Ending without the success mark, after handleMultiple throws, rolls back every
            // update already made in this call.
            dao.database.endTransaction();
        }
    }
}
