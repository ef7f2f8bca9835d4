/*
 * Builds a ConfigurationViewModel on every get by asking its storage and preferences providers for
 * values. Nothing is cached, so each get makes a new view model; the providers decide whether the
 * inputs are shared.
 */
package app.dating.core.viewmodel2;

import android.content.SharedPreferences;
import app.repository.VkStorage;
import app.viewmodel2.ConfigurationViewModel;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Makes a new ConfigurationViewModel on every get from the providers it was given.
 */
public final class ConfigurationViewModelProvider implements Factory<ConfigurationViewModel> {
    public final Provider<VkStorage> repository;
    public final Provider<SharedPreferences> preferences;

    public ConfigurationViewModelProvider(Provider<VkStorage> repository, Provider<SharedPreferences> preferences) {
        this.repository = repository;
        this.preferences = preferences;
    }

    @Override
    public ConfigurationViewModel get() {
        // Storage comes first and preferences second, the reverse of UserValidator's constructor.
        return new ConfigurationViewModel(repository.get(), preferences.get());
    }
}
