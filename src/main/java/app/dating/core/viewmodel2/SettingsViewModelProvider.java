package app.dating.core.viewmodel2;

import app.repository.VkStorage;
import app.viewmodel2.SettingsViewModel;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Makes a new SettingsViewModel on every get from the providers it was given.
 */
public final class SettingsViewModelProvider implements Factory<SettingsViewModel> {
    public final Provider<VkStorage> repository;

    public SettingsViewModelProvider(Provider<VkStorage> repository) {
        this.repository = repository;
    }

    @Override
    public SettingsViewModel get() {
        // The repository is fetched on each get; nothing is kept between calls.
        return new SettingsViewModel(repository.get());
    }
}
