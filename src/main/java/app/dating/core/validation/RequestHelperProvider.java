/*
 * Builds a RequestHelper for the dependency graph. Each get asks all four providers for a value
 * and passes them to the constructor in the order validator, storage, preferences, count holder.
 * Whether those values are shared or fresh is up to the providers passed in, not this class.
 */
package app.dating.core.validation;

import android.content.SharedPreferences;
import app.repository.VkStorage;
import app.validation.CountHolder;
import app.validation.RequestHelper;
import app.validation.UserValidator;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Makes a new RequestHelper on every get from the providers it was given.
 */
public final class RequestHelperProvider implements Factory<RequestHelper> {
    public final Provider<UserValidator> userValidator;
    public final Provider<VkStorage> repository;
    public final Provider<SharedPreferences> settings;
    public final Provider<CountHolder> progressListener;

    public RequestHelperProvider(Provider<UserValidator> userValidator, Provider<VkStorage> repository, Provider<SharedPreferences> settings, Provider<CountHolder> progressListener) {
        this.userValidator = userValidator;
        this.repository = repository;
        this.settings = settings;
        this.progressListener = progressListener;
    }

    @Override
    public RequestHelper get() {
        // The providers are called in argument order on every get, so a provider that builds its
        // value builds it again here.
        return new RequestHelper(userValidator.get(), repository.get(), settings.get(), progressListener.get());
    }
}
