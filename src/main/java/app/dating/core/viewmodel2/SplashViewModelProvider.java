package app.dating.core.viewmodel2;

import app.repository.VkStorage;
import app.viewmodel2.SplashViewModel;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Makes a new SplashViewModel on every get from the providers it was given.
 */
public final class SplashViewModelProvider implements Factory<SplashViewModel> {
    public final Provider<VkStorage> repository;

    public SplashViewModelProvider(Provider<VkStorage> repository) {
        this.repository = repository;
    }

    @Override
    public SplashViewModel get() {
        // The repository is fetched on each get; nothing is kept between calls.
        return new SplashViewModel(repository.get());
    }
}
