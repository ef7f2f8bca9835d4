package app.repository;

import app.api.request.UserGroupsLoader;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.ralbedex.vkdating.repository.database.DatingDatabase;

/**
 * Makes a new RepositoryImpl on every get. It pulls the loader, database and remote config from
 * their providers at call time.
 */
public final class RepositoryProvider implements Factory {
    /**
     * The field is named countryDao but holds the UserGroupsLoader provider.
     */
    public final Provider<UserGroupsLoader> countryDao;
    public final Provider<DatingDatabase> database;
    public final Provider<FirebaseRemoteConfig> remoteConfig;

    public RepositoryProvider(Provider<UserGroupsLoader> accountDao,
                              Provider<DatingDatabase> database, Provider<FirebaseRemoteConfig> remoteConfig) {
        this.countryDao = accountDao;
        this.database = database;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public Object get() {
        RepositoryImpl repository = new RepositoryImpl(this.countryDao.get(), this.database.get(), this.remoteConfig.get());
        return repository;
    }

}
