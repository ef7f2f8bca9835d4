package app.cache.context;

import android.content.Context;
import android.content.SharedPreferences;

import app.strings.ConstantStrings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the app's private preferences file under the shared constant name, so every user of this
 * provider reads the same file.
 */
public final class SharedPreferencesProvider implements Factory {
    public final ContextHolder module;

    public SharedPreferencesProvider(ContextHolder module) {
        this.module = module;
    }

    @Override
    public Object get() {
        SharedPreferences preferences = this.module.context.getSharedPreferences(ConstantStrings.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The label records the expression the value came from. It is checked twice, once with
        // Intrinsics and once with Preconditions.
        Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere\u2026GS, Context.MODE_PRIVATE)");
        Preconditions.checkNotNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
        return preferences;
    }

}
