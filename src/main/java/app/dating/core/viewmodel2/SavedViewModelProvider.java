package app.dating.core.viewmodel2;

import app.repository.VkStorage;
import app.viewmodel2.SavedViewModel;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Makes a new SavedViewModel on every get from the providers it was given.
 */
public final class SavedViewModelProvider implements Factory<SavedViewModel> {
    public final Provider<VkStorage> repository;

    public SavedViewModelProvider(Provider<VkStorage> repository) {
        this.repository = repository;
    }

    @Override
    public SavedViewModel get() {
        // The repository is fetched per get; this provider holds no view model of its own.
        return new SavedViewModel(repository.get());
    }
}
