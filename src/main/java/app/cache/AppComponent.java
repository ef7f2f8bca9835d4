package app.cache;

import android.content.SharedPreferences;

import app.cache.context.ApplicationContextHolder;
import app.cache.context.ContextHolder;
import app.cache.context.DatabaseProvider;
import app.cache.context.FirebaseAnalyticsProvider;
import app.cache.context.RemoteConfigProvider;
import app.cache.context.SharedPreferencesProvider;
import app.repository.RepositoryImpl;
import app.repository.RepositoryProvider;
import app.dating.core.repository.request.UserGroupsLoaderProvider;
import app.validation.CountHolder;
import app.dating.core.validation.CountHolderProvider;
import app.validation.RequestHelper;
import app.dating.core.validation.RequestHelperProvider;
import app.validation.UserValidator;
import app.dating.core.validation.UserValidatorProvider;
import app.viewmodel.ViewModelFactories;
import app.viewmodel.ViewModelFactoryProvider;
import app.viewmodel2.ConfigurationViewModel;
import app.dating.core.viewmodel2.ConfigurationViewModelProvider;
import app.viewmodel2.MainViewModel;
import app.dating.core.viewmodel2.MainViewModelProvider;
import app.viewmodel2.SavedViewModel;
import app.dating.core.viewmodel2.SavedViewModelProvider;
import app.viewmodel2.SearchViewModel;
import app.dating.core.viewmodel2.SearchViewModelProvider;
import app.viewmodel2.SettingsViewModel;
import app.dating.core.viewmodel2.SettingsViewModelProvider;
import app.viewmodel2.SplashViewModel;
import app.dating.core.viewmodel2.SplashViewModelProvider;

import c.f.b.c.x.y;
import c.f.c.r.g_2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralbedex.vkdating.repository.database.DatingDatabase;

import g.p.i0;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the whole object graph once, in the constructor. Every field is a provider, and each one
 * is created before any provider that takes it as a constructor argument.
 */
public final class AppComponent implements CacheStore {

    public j.a.a<g_2> remoteConfigProvider;
    public j.a.a<DatingDatabase> databaseProvider;
    public j.a.a<RepositoryImpl> repositoryProvider;
    public j.a.a<SharedPreferences> sharedPreferencesProvider;
    public j.a.a<UserValidator> userValidatorProvider;
    public j.a.a<CountHolder> countryIdProvider;
    public j.a.a<RequestHelper> requestHelperProvider;
    public j.a.a<FirebaseAnalytics> firebaseAnalyticsProvider;
    public j.a.a<SearchViewModel> searchViewModelProvider;
    public j.a.a<ConfigurationViewModel> configurationViewModelProvider;
    public j.a.a<SettingsViewModel> settingsViewModelProvider;
    public j.a.a<SavedViewModel> savedViewModelProvider;
    public j.a.a<MainViewModel> mainViewModelProvider;
    public j.a.a<SplashViewModel> splashViewModelProvider;

    public j.a.a<Map<Class<? extends i0>, j.a.a<i0>>> viewModelFactoriesProvider;
    public j.a.a<ViewModelFactories> viewModelFactoryProvider;

    /**
     * The ApplicationContextHolder feeds remote config and analytics. The ContextHolder feeds the
     * database and shared preferences. The options argument is not read here.
     */
    public AppComponent(ApplicationContextHolder firebaseModule, ContextHolder databaseModule, Options options) {

        remoteConfigProvider = h.a.b.a(new RemoteConfigProvider(firebaseModule));
        databaseProvider = h.a.b.a(new DatabaseProvider(databaseModule));
        // Needs the database and remote config providers to exist already, so those two lines must
        // stay above this one.
        repositoryProvider = h.a.b.a(new RepositoryProvider(UserGroupsLoaderProvider.Holder.INSTANCE, databaseProvider, remoteConfigProvider));

        sharedPreferencesProvider = h.a.b.a(new SharedPreferencesProvider(databaseModule));
        // Not wrapped like the providers above, so the provider object is passed as it was built.
        // The raw cast only widens the repository provider's generic type to fit the constructor.
        userValidatorProvider = new UserValidatorProvider(
                sharedPreferencesProvider,
                (j.a.a) repositoryProvider
        );

        // The field name says country id but the type is CountHolder. Keep the name as it is,
        // because other code may refer to it.
        countryIdProvider = h.a.b.a(CountHolderProvider.Holder.INSTANCE);
        // Depends on the validator, repository, preferences and count providers, all of which are
        // assigned above.
        requestHelperProvider = new RequestHelperProvider(
                userValidatorProvider,
                (j.a.a) repositoryProvider,
                sharedPreferencesProvider,
                countryIdProvider
        );

        firebaseAnalyticsProvider =
                h.a.b.a(new FirebaseAnalyticsProvider(firebaseModule));

        // The view-model providers below all share the single repository provider field, so they
        // all draw from the same source.
        searchViewModelProvider = new SearchViewModelProvider(
                (j.a.a) repositoryProvider,
                sharedPreferencesProvider,
                requestHelperProvider,
                firebaseAnalyticsProvider
        );

        configurationViewModelProvider = new ConfigurationViewModelProvider(
                (j.a.a) repositoryProvider,
                sharedPreferencesProvider
        );

        settingsViewModelProvider = new SettingsViewModelProvider(
                (j.a.a) repositoryProvider
        );

        savedViewModelProvider = new SavedViewModelProvider(
                (j.a.a) repositoryProvider
        );

        mainViewModelProvider = new MainViewModelProvider(
                (j.a.a) repositoryProvider,
                sharedPreferencesProvider
        );

        splashViewModelProvider = new SplashViewModelProvider(
                (j.a.a) repositoryProvider
        );

        // Map of view model classes to the providers that create them
        h.a.a.a_2 viewModelMapBuilder = new h.a.f_2.b<>(6, null);
        // Entries are put into a LinkedHashMap, so iteration follows the insertion order below.
        // The builder was sized for six entries, which matches the six view models registered.
        LinkedHashMap viewModelMap = viewModelMapBuilder.a;
        // Each key and provider is passed to y.b with a label before the put, so a null key or
        // provider is handed to that call before the map is touched.
        y.b(SearchViewModel.class, "key");
        y.b(searchViewModelProvider, "provider");
        viewModelMap.put(SearchViewModel.class, searchViewModelProvider);
        y.b(ConfigurationViewModel.class, "key");
        y.b(configurationViewModelProvider, "provider");
        viewModelMap.put(ConfigurationViewModel.class, configurationViewModelProvider);
        y.b(SettingsViewModel.class, "key");
        y.b(settingsViewModelProvider, "provider");
        viewModelMap.put(SettingsViewModel.class, settingsViewModelProvider);
        y.b(SavedViewModel.class, "key");
        y.b(savedViewModelProvider, "provider");
        viewModelMap.put(SavedViewModel.class, savedViewModelProvider);
        y.b(MainViewModel.class, "key");
        y.b(mainViewModelProvider, "provider");
        viewModelMap.put(MainViewModel.class, mainViewModelProvider);
        y.b(SplashViewModel.class, "key");
        y.b(splashViewModelProvider, "provider");
        viewModelMap.put(SplashViewModel.class, splashViewModelProvider);

        // Built from the filled map, so every registration must happen above this line. A view
        // model added later would be missing.
        viewModelFactoriesProvider = new h.a.f_2(viewModelMapBuilder.a, null);

        // Combines the two maps: h.a.e_2.b supplies the first, and the class-to-provider map built
        // above supplies the second.
        viewModelFactoryProvider =
                h.a.g_2.a(
                        new ViewModelFactoryProvider(h.a.e_2.b, viewModelFactoriesProvider));

    }

}
