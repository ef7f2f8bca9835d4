/*
 * Dagger factory that builds a RepositoryImpl from a groups loader, the DatingDatabase and
 * FirebaseRemoteConfig. It pulls each from its provider, in that order, at the time it is asked.
 */
package app.repository;

import app.api.request.UserGroupsLoader;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.ralbedex.vkdating.repository.database.DatingDatabase;

public final class RepositoryProvider implements Factory {
    public final Provider<UserGroupsLoader> groupsLoader;
    public final Provider<DatingDatabase> database;
    public final Provider<FirebaseRemoteConfig> remoteConfig;

    public RepositoryProvider(Provider<UserGroupsLoader> groupsLoader,
                              Provider<DatingDatabase> database, Provider<FirebaseRemoteConfig> remoteConfig) {
        this.groupsLoader = groupsLoader;
        this.database = database;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public Object get() {
        // Each call constructs a new RepositoryImpl. AppComponent wraps this factory in
        // DoubleCheck, so in practice one repository exists per component, built with the cached
        // database and remote config.
        return new RepositoryImpl(this.groupsLoader.get(), this.database.get(), this.remoteConfig.get());
    }

}
