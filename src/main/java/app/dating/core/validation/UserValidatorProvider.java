/*
 * Builds a UserValidator from preferences and storage on every get. It keeps only the two
 * providers, so each result gets whatever those providers return at that moment.
 */
package app.dating.core.validation;

import android.content.SharedPreferences;
import app.repository.VkStorage;
import app.validation.UserValidator;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Makes a new UserValidator on every get from the providers it was given.
 */
public final class UserValidatorProvider implements Factory<UserValidator> {
    public final Provider<SharedPreferences> preferences;
    public final Provider<VkStorage> repository;

    public UserValidatorProvider(Provider<SharedPreferences> preferences, Provider<VkStorage> repository) {
        this.preferences = preferences;
        this.repository = repository;
    }

    @Override
    public UserValidator get() {
        // Preferences come first here; the view model providers pass storage first, so the
        // argument order differs by class.
        return new UserValidator(preferences.get(), repository.get());
    }
}
