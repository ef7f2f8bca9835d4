package app.dating.core.repository.request;

import app.api.request.UserGroupsLoader;
import dagger.internal.Factory;

/**
 * Makes a new UserGroupsLoader on every get; it needs nothing, so one instance of the provider serves all.
 */
public final class UserGroupsLoaderProvider implements Factory<UserGroupsLoader> {
    @Override
    public UserGroupsLoader get() {
        // Nothing is cached, so each get returns a distinct loader.
        return new UserGroupsLoader();
    }

    /**
     * INSTANCE is created only when Holder is first used.
     */
    public static final class Holder {
        public static final UserGroupsLoaderProvider INSTANCE = new UserGroupsLoaderProvider();
    }
}
