/*
 * Dagger factory that returns the DatingDatabase obtained from its companion `getInstance` for the
 * holder's context. AppComponent wraps it in DoubleCheck, so this runs at most once per component.
 */
package app.cache.context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.ralbedex.vkdating.repository.database.DatingDatabase;

public final class DatabaseProvider implements Factory {
    public final ContextHolder module;

    public DatabaseProvider(ContextHolder module) {
        this.module = module;
    }


    @Override
    public Object get() {
        DatingDatabase database = DatingDatabase.Companion.getInstance(this.module.context);
        // A null database throws a NullPointerException carrying this message instead of entering
        // the graph.
        Preconditions.checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
        return database;
    }

}
