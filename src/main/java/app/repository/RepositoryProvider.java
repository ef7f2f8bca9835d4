package app.repository;

import app.api.request.UserGroupsLoader;

import c.f.c.r.g_2;

import com.ralbedex.vkdating.repository.database.DatingDatabase;

/**
 * Makes a new RepositoryImpl on every get. It pulls the loader, database and remote config from
 * their providers at call time.
 */
public final class RepositoryProvider implements h.a.c_2 {
    /**
     * The field is named countryDao but holds the UserGroupsLoader provider.
     */
    public final j.a.a<UserGroupsLoader> countryDao;
    public final j.a.a<DatingDatabase> database;
    public final j.a.a<g_2> remoteConfig;

    public RepositoryProvider(j.a.a<UserGroupsLoader> accountDao,
                              j.a.a<DatingDatabase> database, j.a.a<g_2> remoteConfig) {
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
