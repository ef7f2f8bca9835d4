/*
 * Implements the Group DAO on Room. The constructor prepares adapters that bind Group fields to
 * SQL parameters, and each DAO method wraps one of the sibling callables and hands it to Daos.run
 * along with the continuation. Read methods pass false and write methods pass true as Daos.run's
 * second argument. The callables reach back into the public fields here for the database, the
 * adapters, the clear statement and the status converter, so every call shares these objects.
 */
package app.api.contract;

import app.model.Group;
import app.validation.Rating;
import java.util.List;
import kotlin.coroutines.Continuation;
import app.validation.ScoreMapper;

public final class GroupDaoImpl implements GroupDao {

    public final androidx.room.RoomDatabase database;
    public final androidx.room.EntityInsertionAdapter<Group> insertionAdapter;
    public final androidx.room.EntityDeletionOrUpdateAdapter<Group> updateAdapter;
    public final androidx.room.SharedSQLiteStatement clearStatement;

    /**
     * Converts a Group's Rating to the integer stored in the status column and back. Queries built
     * here and the callables that read rows all use this one instance.
     */
    public final ScoreMapper statusConverter = new ScoreMapper();

    public GroupDaoImpl(androidx.room.RoomDatabase databaseImpl) {
        this.database = databaseImpl;
        // Binds in column order, parameters 1 to 4, turning booleans into 1 or 0. Under INSERT OR
        // ABORT, a group whose id already exists raises a constraint error, which propagates out
        // of the insert callable and rolls its transaction back.
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Group>(databaseImpl) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Group group) {
                statement.bindLong(1, group.id);
                statement.bindLong(2, statusConverter.codeOf(group.status));
                statement.bindLong(3, group.isVisited ? 1 : 0);
                statement.bindLong(4, group.isNeedInvalidate ? 1 : 0);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Group` (`id`,`status`,`isVisited`,`isNeedInvalidate`) VALUES (?,?,?,?)";
            }
        };
        // The deletion adapter is built but never kept.
        new androidx.room.EntityDeletionOrUpdateAdapter<Group>(databaseImpl) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Group group) {
                statement.bindLong(1, group.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Group` WHERE `id` = ?";
            }
        };
        // Binds the new values to parameters 1 to 4 and binds the id again to parameter 5 for the
        // WHERE clause. A group therefore updates the row that shares its id, and a group with no
        // matching row changes nothing.
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Group>(databaseImpl) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Group group) {
                statement.bindLong(1, group.id);
                statement.bindLong(2, statusConverter.codeOf(group.status));
                statement.bindLong(3, group.isVisited ? 1 : 0);
                statement.bindLong(4, group.isNeedInvalidate ? 1 : 0);
                statement.bindLong(5, group.id);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Group` SET `id` = ?,`status` = ?,`isVisited` = ?,`isNeedInvalidate` = ? WHERE `id` = ?";
            }
        };
        // One compiled statement is shared across clears, and the clear callable acquires and
        // releases it around each use. The lowercase name still matches the Group table because
        // SQLite table names are case-insensitive.
        this.clearStatement = new androidx.room.SharedSQLiteStatement(databaseImpl) {
            @Override
            public String createQuery() {
                return "DELETE FROM `group`";
            }
        };
    }

    /** Groups already searched. */
    @Override public Object searched(Continuation<? super List<Group>> c) { return Daos.run(database, false, new SearchedGroupsCallable(this, Daos.query("SELECT * FROM `Group` WHERE isVisited = 1")), c); }
    /** Groups still to be searched. */
    @Override public Object toSearch(Continuation<? super List<Group>> c) { return Daos.run(database, false, new GroupsToSearchCallable(this, Daos.query("SELECT * FROM `Group` WHERE isVisited = 0")), c); }
    /** The next unsearched groups of a status, four at a time. */
    @Override public Object nextToSearch(Rating status, Continuation<? super List<Group>> c) { return Daos.run(database, false, new NextGroupsToSearchCallable(this, Daos.query("SELECT * FROM `Group` WHERE status = ? AND isVisited = 0 LIMIT 4", statusConverter.codeOf(status))), c); }
    /**
     * Every group in the list is updated by its id inside one transaction, so a failure partway
     * leaves none of the updates applied.
     */
    @Override public Object update(List<Group> groups, Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new UpdateGroupsCallable(this, groups), c); }
    /**
     * Inserting an id that already exists fails, as described for the insertion adapter.
     */
    @Override public Object insert(Group group, Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new InsertGroupCallable(this, group), c); }
    /**
     * Removes every group regardless of its status or visit flags.
     */
    @Override public Object clear(Continuation<? super kotlin.Unit> c) { return Daos.run(database, true, new ClearGroupsCallable(this), c); }
}
