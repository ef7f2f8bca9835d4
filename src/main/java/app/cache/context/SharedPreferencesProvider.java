package app.cache.context;

import android.content.Context;
import android.content.SharedPreferences;

import app.dating.core.validation.Preferences;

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
        SharedPreferences sharedPrefce = this.module.context.getSharedPreferences(Preferences.ConstantStrings.preferencesName, Context.MODE_PRIVATE);
        // The label records the expression the value came from. It is checked twice, once with
        // Intrinsics and once with Preconditions.
        Intrinsics.checkNotNullExpressionValue(sharedPrefce, "context.getSharedPrefere\u2026GS, Context.MODE_PRIVATE)");
        Preconditions.checkNotNull(sharedPrefce, "Cannot return null from a non-@Nullable @Provides method");
        return sharedPrefce;
    }

}
