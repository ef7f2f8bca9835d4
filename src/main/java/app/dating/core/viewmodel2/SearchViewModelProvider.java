/*
 * Builds a SearchViewModel on every get from four providers: storage, preferences, a RequestHelper
 * and Firebase Analytics. Nothing is cached here, so each view model gets whatever the providers
 * return at the moment of the call.
 */
package app.dating.core.viewmodel2;

import android.content.SharedPreferences;
import app.repository.VkStorage;
import app.validation.RequestHelper;
import app.viewmodel2.SearchViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Makes a new SearchViewModel on every get from the providers it was given.
 */
public final class SearchViewModelProvider implements Factory<SearchViewModel> {
    public final Provider<VkStorage> repository;
    public final Provider<SharedPreferences> preferences;
    /**
     * If this provider builds a new value each time, as RequestHelperProvider does, every
     * SearchViewModel gets its own RequestHelper.
     */
    public final Provider<RequestHelper> requestHelper;
    public final Provider<FirebaseAnalytics> firebaseAnalytics;

    public SearchViewModelProvider(Provider<VkStorage> repository, Provider<SharedPreferences> preferences, Provider<RequestHelper> requestHelper, Provider<FirebaseAnalytics> firebaseAnalytics) {
        this.repository = repository;
        this.preferences = preferences;
        this.requestHelper = requestHelper;
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public SearchViewModel get() {
        // The providers are called left to right, so the RequestHelper's own inputs are requested
        // after this view model's storage and preferences.
        return new SearchViewModel(repository.get(), preferences.get(), requestHelper.get(), firebaseAnalytics.get());
    }
}
