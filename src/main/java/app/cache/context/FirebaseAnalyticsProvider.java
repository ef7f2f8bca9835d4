/*
 * Dagger factory that returns the FirebaseAnalytics instance for the application context held by
 * the module. AppComponent caches it with DoubleCheck.
 */
package app.cache.context;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

public final class FirebaseAnalyticsProvider implements Factory {
    public final ApplicationContextHolder module;

    public FirebaseAnalyticsProvider(ApplicationContextHolder module) {
        this.module = module;
    }


    @Override
    public Object get() {
        Context context = this.module.context;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The Kotlin intrinsic throws with the quoted expression text if the instance is null. The
        // Dagger precondition below repeats the null check with the provider message.
        Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "FirebaseAnalytics.getInstance(context)");
        Preconditions.checkNotNull(firebaseAnalytics, "Cannot return null from a non-@Nullable @Provides method");
        return firebaseAnalytics;
    }

}
