package app.api.contract;

import app.model.Group2;
import app.validation.ScoreMapper;

public final class GroupDaoImpl implements GroupDao {

    /**
     * All adapters and the clear statement are bound to this database, so they must be used on it
     * and not another.
     */
    public final g.u.j_2 database;
    public final g.u.e_2<Group2> insertionAdapter;
    public final g.u.d<Group2> updateAdapter;
    public final g.u.n clearStatement;

    /**
     * Statuses are written as codes through this converter and read back through it, so both
     * directions must stay in step.
     */
    public final ScoreMapper statusConverter = new ScoreMapper();

    public GroupDaoImpl(g.u.j_2 databaseImpl) {
        this.database = databaseImpl;
        this.insertionAdapter = new g.u.e_2<Group2>(databaseImpl) {
            @Override
            public void a(g.w.a.f.f_2 statement, Object item) {
                Group2 group = (Group2) item;
                statement.f.bindLong(1, (long) group.id);
                statement.f.bindLong(2, (long) statusConverter.codeOf(group.status));
                statement.f.bindLong(3, group.isVisited ? 1 : 0);
                statement.f.bindLong(4, group.isNeedInvalidate ? 1 : 0);
            }

            @Override
            public String c() {
                // ABORT makes a duplicate id fail the insert rather than replace the existing row.
                return "INSERT OR ABORT INTO `Group` (`id`,`status`,`isVisited`,`isNeedInvalidate`) VALUES (?,?,?,?)";
            }
        };
        // The deletion adapter is built but never kept.
        new g.u.d<Group2>(databaseImpl) {
            @Override
            public void a(g.w.a.f.f_2 statement, Object item) {
                statement.f.bindLong(1, (long) ((Group2) item).id);
            }

            @Override
            public String c() {
                return "DELETE FROM `Group` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new g.u.d<Group2>(databaseImpl) {
            @Override
            public void a(g.w.a.f.f_2 statement, Object item) {
                Group2 group = (Group2) item;
                // The id is bound twice: position 1 sets it and position 5 selects the row, so an
                // update keeps a row's id unchanged.
                statement.f.bindLong(1, (long) group.id);
                statement.f.bindLong(2, (long) statusConverter.codeOf(group.status));
                statement.f.bindLong(3, group.isVisited ? 1 : 0);
                statement.f.bindLong(4, group.isNeedInvalidate ? 1 : 0);
                statement.f.bindLong(5, (long) group.id);
            }

            @Override
            public String c() {
                return "UPDATE OR ABORT `Group` SET `id` = ?,`status` = ?,`isVisited` = ?,`isNeedInvalidate` = ? WHERE `id` = ?";
            }
        };
        this.clearStatement = new g.u.n(databaseImpl) {
            @Override
            public String c() {
                // Deletes every group row; the lower-case name still matches the Group table
                // because SQLite table names are not case-sensitive.
                return "DELETE FROM `group`";
            }
        };
    }
}
