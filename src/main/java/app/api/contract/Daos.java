package app.api.contract;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * What the DAOs share: a suspend call runs its callable through Room, and a query binds its values
 * as parameters.
 */
final class Daos {
    private Daos() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object run(RoomDatabase database, boolean inTransaction, Callable<?> callable, Continuation<?> continuation) {
        return CoroutinesRoom.execute(database, inTransaction, (Callable) callable, (Continuation) continuation);
    }

    /**
     * Positions start at 1. Strings are bound as text and any other argument must be a Number
     * bound as a long, e.g. ("x", 5) binds 1="x", 2=5.
     */
    static RoomSQLiteQuery query(String sql, Object... args) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String) query.bindString(i + 1, (String) args[i]);
            else query.bindLong(i + 1, ((Number) args[i]).longValue());
        }
        return query;
    }
}
