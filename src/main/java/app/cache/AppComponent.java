/*
 * Hand-assembled Dagger component that wires the app's dependency graph in its constructor and
 * serves it through a few accessor and inject methods. Root objects are wrapped in DoubleCheck, so
 * each is created on its first `get()` and then reused: remote config, database, repository,
 * shared preferences, analytics and count holder. The validator, request helper and six view model
 * providers are unscoped, so each `get()` builds a new object. Those view model providers are
 * registered in a class-keyed map and wrapped into one SingleCheck-cached ViewModelFactories.
 * Construction order matters because each provider receives the ones assigned before it.
 */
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
import app.validation.Placeholder;
import app.viewmodel.MultiViewModelFactory;
import app.viewmodel.ViewModelFactories;
import app.viewmodel.ViewModelFactoryProvider;
import app.viewmodel2.ConfigurationViewModel;
import app.dating.core.viewmodel2.ConfigurationViewModelProvider;
import app.viewmodel2.MainActivityViewModel;
import app.dating.core.viewmodel2.MainViewModelProvider;
import app.viewmodel2.SavedViewModel;
import app.dating.core.viewmodel2.SavedViewModelProvider;
import app.viewmodel2.SearchViewModel;
import app.dating.core.viewmodel2.SearchViewModelProvider;
import app.viewmodel2.SettingsViewModel;
import app.dating.core.viewmodel2.SettingsViewModelProvider;
import app.viewmodel2.SplashViewModel;
import app.dating.core.viewmodel2.SplashViewModelProvider;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ralbedex.vkdating.views.fragments.SettingsFragment;
import com.ralbedex.vkdating.repository.database.DatingDatabase;

import dagger.internal.DoubleCheck;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

public final class AppComponent implements CacheStore {

    public Provider<FirebaseRemoteConfig> remoteConfigProvider;
    public Provider<DatingDatabase> databaseProvider;
    public Provider<RepositoryImpl> repositoryProvider;
    public Provider<SharedPreferences> sharedPreferencesProvider;
    public Provider<UserValidator> userValidatorProvider;
    public Provider<CountHolder> countHolderProvider;
    public Provider<RequestHelper> requestHelperProvider;
    public Provider<FirebaseAnalytics> firebaseAnalyticsProvider;
    public Provider<SearchViewModel> searchViewModelProvider;
    public Provider<ConfigurationViewModel> configurationViewModelProvider;
    public Provider<SettingsViewModel> settingsViewModelProvider;
    public Provider<SavedViewModel> savedViewModelProvider;
    public Provider<MainActivityViewModel> mainViewModelProvider;
    public Provider<SplashViewModel> splashViewModelProvider;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider;
    public Provider<ViewModelFactories> viewModelFactoryProvider;

    public AppComponent(ApplicationContextHolder firebaseModule, ContextHolder databaseModule, Options options) {

        // DoubleCheck defers creation to the first `get()`, then returns the same instance on
        // every later call, using locking so concurrent first calls still share one instance.
        remoteConfigProvider = DoubleCheck.provider(new RemoteConfigProvider(firebaseModule));
        databaseProvider = DoubleCheck.provider(new DatabaseProvider(databaseModule));
        // This must come after the database and remote config providers are assigned, or null
        // providers would be captured. Being DoubleCheck-wrapped, one RepositoryImpl is shared by
        // every view model and helper below.
        repositoryProvider = DoubleCheck.provider(new RepositoryProvider(UserGroupsLoaderProvider.Holder.INSTANCE, databaseProvider, remoteConfigProvider));

        // Preferences come from the same ContextHolder as the database, not from the
        // ApplicationContextHolder used for Firebase.
        sharedPreferencesProvider = DoubleCheck.provider(new SharedPreferencesProvider(databaseModule));
        // Not wrapped in any check, so each `get()` builds a new UserValidator. Each one still
        // shares the cached preferences and repository.
        userValidatorProvider = new UserValidatorProvider(
                sharedPreferencesProvider,
                (Provider) repositoryProvider
        );

        // The count holder is cached, so every RequestHelper built below shares one CountHolder
        // even though the helpers themselves are new each time.
        countHolderProvider = DoubleCheck.provider(CountHolderProvider.Holder.INSTANCE);
        // Each `get()` builds a new RequestHelper, and through `userValidatorProvider` a new
        // UserValidator along with it.
        requestHelperProvider = new RequestHelperProvider(
                userValidatorProvider,
                (Provider) repositoryProvider,
                sharedPreferencesProvider,
                countHolderProvider
        );

        // Analytics uses the application context holder, like remote config.
        firebaseAnalyticsProvider =
                DoubleCheck.provider(new FirebaseAnalyticsProvider(firebaseModule));

        // Because its dependencies include the unscoped request helper, every SearchViewModel
        // created gets its own RequestHelper and UserValidator but the shared repository,
        // preferences and analytics.
        searchViewModelProvider = new SearchViewModelProvider(
                (Provider) repositoryProvider,
                sharedPreferencesProvider,
                requestHelperProvider,
                firebaseAnalyticsProvider
        );

        // The remaining five view model providers are unscoped as well, and each depends only on
        // the shared repository and, for two of them, the shared preferences.
        configurationViewModelProvider = new ConfigurationViewModelProvider(
                (Provider) repositoryProvider,
                sharedPreferencesProvider
        );

        settingsViewModelProvider = new SettingsViewModelProvider(
                (Provider) repositoryProvider
        );

        savedViewModelProvider = new SavedViewModelProvider(
                (Provider) repositoryProvider
        );

        mainViewModelProvider = new MainViewModelProvider(
                (Provider) repositoryProvider,
                sharedPreferencesProvider
        );

        splashViewModelProvider = new SplashViewModelProvider(
                (Provider) repositoryProvider
        );

        // Map of view model classes to the providers that create them
        MapProviderFactory.Builder viewModelMap = MapProviderFactory.builder(6);
        // Entries are put into a LinkedHashMap, so iteration follows the insertion order below.
        // The builder was sized for six entries, which matches the six view models registered.
        // Each key and provider is passed to checkNotNull with a label before the put, so a null key or
        // provider is handed to that call before the map is touched.
        Preconditions.checkNotNull(SearchViewModel.class, "key");
        Preconditions.checkNotNull(searchViewModelProvider, "provider");
        viewModelMap.put(SearchViewModel.class, searchViewModelProvider);
        Preconditions.checkNotNull(ConfigurationViewModel.class, "key");
        Preconditions.checkNotNull(configurationViewModelProvider, "provider");
        viewModelMap.put(ConfigurationViewModel.class, configurationViewModelProvider);
        Preconditions.checkNotNull(SettingsViewModel.class, "key");
        Preconditions.checkNotNull(settingsViewModelProvider, "provider");
        viewModelMap.put(SettingsViewModel.class, settingsViewModelProvider);
        Preconditions.checkNotNull(SavedViewModel.class, "key");
        Preconditions.checkNotNull(savedViewModelProvider, "provider");
        viewModelMap.put(SavedViewModel.class, savedViewModelProvider);
        Preconditions.checkNotNull(MainActivityViewModel.class, "key");
        Preconditions.checkNotNull(mainViewModelProvider, "provider");
        viewModelMap.put(MainActivityViewModel.class, mainViewModelProvider);
        Preconditions.checkNotNull(SplashViewModel.class, "key");
        Preconditions.checkNotNull(splashViewModelProvider, "provider");
        viewModelMap.put(SplashViewModel.class, splashViewModelProvider);

        // The built provider yields a map from class to provider rather than to view model
        // instances, so a view model is only constructed when a factory asks for its class.
        viewModelFactoriesProvider = (Provider) viewModelMap.build();

        // Combines the two maps: an empty map of assisted factories supplies the first, and the class-to-provider map built
        // above supplies the second.
        viewModelFactoryProvider =
                SingleCheck.provider(
                        new ViewModelFactoryProvider((Provider) MapFactory.emptyMapProvider(), viewModelFactoriesProvider));

    }

    /** The main screen's view models come from the same map as the fragments'. */
    @Override
    public ViewModelProvider.Factory mainViewModelFactory() {
        // A new MultiViewModelFactory is made on each call. The ViewModelFactories it reads from
        // is the one instance cached by SingleCheck, so it uses the same class-to-provider map as
        // fragments injected below.
        return new MultiViewModelFactory(viewModelFactoryProvider.get().getViewModelProviders());
    }

    @Override
    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        // Returns the cached instance, so callers share the settings and defaults applied once in
        // RemoteConfigProvider.
        return remoteConfigProvider.get();
    }

    @Override
    public void inject(SettingsFragment fragment) {
        // Fills four fields and must run before the fragment reads them. The first three are
        // cached objects shared across the app; the Placeholder is new for each injected fragment.
        fragment.preferences = sharedPreferencesProvider.get();
        fragment.remoteConfig = remoteConfigProvider.get();
        fragment.defaultViewModelFactory = viewModelFactoryProvider.get();
        fragment.messageHelpers = new Placeholder();
    }
}
