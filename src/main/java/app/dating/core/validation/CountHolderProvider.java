package app.dating.core.validation;

import app.validation.CountHolder;
import dagger.internal.Factory;

/**
 * Makes a new CountHolder on every get; it needs nothing, so one instance of the provider serves all.
 */
public final class CountHolderProvider implements Factory<CountHolder> {
    @Override
    public CountHolder get() {
        // Nothing is cached, so each get returns a separate CountHolder.
        return new CountHolder();
    }

    public static final class Holder {
        public static final CountHolderProvider INSTANCE = new CountHolderProvider();
    }
}
