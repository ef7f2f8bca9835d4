/*
 * Builds a MainActivityViewModel on every get from its storage and preferences providers. Nothing
 * is kept between calls, so two gets give two view models.
 */
package app.dating.core.viewmodel2;

import android.content.SharedPreferences;
import app.repository.VkStorage;
import app.viewmodel2.MainActivityViewModel;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Makes a new MainActivityViewModel on every get from the providers it was given.
 */
public final class MainViewModelProvider implements Factory<MainActivityViewModel> {
    public final Provider<VkStorage> repository;
    public final Provider<SharedPreferences> preferences;

    public MainViewModelProvider(Provider<VkStorage> repository, Provider<SharedPreferences> preferences) {
        this.repository = repository;
        this.preferences = preferences;
    }

    @Override
    public MainActivityViewModel get() {
        // Argument order is storage, then preferences, matching ConfigurationViewModelProvider.
        return new MainActivityViewModel(repository.get(), preferences.get());
    }
}
