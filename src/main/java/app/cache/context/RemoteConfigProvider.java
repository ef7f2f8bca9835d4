/*
 * Builds the app's FirebaseRemoteConfig. It takes the library's singleton, sets a one-hour minimum
 * fetch interval, then parses a bundled XML resource into a map of key strings to value strings
 * and installs it as in-app defaults. Both setters are asynchronous, and their returned tasks are
 * not awaited here, so `get()` returns without waiting for them. AppComponent caches the result
 * with DoubleCheck, so this configuration runs once per component.
 */
package app.cache.context;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ralbedex.vkdating.R;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RemoteConfigProvider implements Factory {
    public final ApplicationContextHolder module;

    public RemoteConfigProvider(ApplicationContextHolder module) {
        this.module = module;
    }

    @Override
    public Object get() {

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(remoteConfig, "FirebaseRemoteConfig.getInstance()");

        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // 3600 seconds is one hour. Fetches requested sooner than that after the last successful
        // one are served from Firebase's cache.
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings settings = settingsBuilder.build();
        Intrinsics.checkNotNullExpressionValue(settings, "builder.build()");

        remoteConfig.setConfigSettingsAsync(settings);

        // Read the default key/value pairs from the bundled XML resource
        Context context = this.module.context;
        Map defaultValue = new HashMap();
        try {
            Resources resources = context.getResources();
            // With no resources, the map stays empty and empty defaults are still set.
            if (resources != null) {
                XmlResourceParser xmlParser = resources.getXml(R.xml.remote_config_defaults);
                // A pull-parser loop that remembers the open tag name, so each TEXT event knows
                // whether it belongs to a key or a value. Example:
                // `<entry><key>a</key><value>1</value></entry>` sets currentKey to "a", then
                // currentValue to "1", and the closing `entry` tag puts "a" → "1".
                int xmlEventType = xmlParser.getEventType();
                String currentXmlTag = null;
                String currentKey = null;
                String currentValue = null;
                while (xmlEventType != XmlPullParser.END_DOCUMENT) {
                    if (xmlEventType == XmlPullParser.START_TAG) {
                        currentXmlTag = xmlParser.getName();
                    } else if (xmlEventType == XmlPullParser.END_TAG) {
                        // Closing an `entry` commits its pair. An entry missing its key or its
                        // value is dropped, and both are reset so nothing carries into the next
                        // entry.
                        if (xmlParser.getName().equals("entry")) {
                            if (currentKey != null && currentValue != null) {
                                // If two entries repeat a key, the later value overwrites the
                                // earlier one in the HashMap.
                                defaultValue.put(currentKey, currentValue);
                            }
                            currentKey = null;
                            currentValue = null;
                        }
                        // Clearing the tag on every end tag means whitespace text between elements
                        // is ignored rather than taken as a key or value.
                        currentXmlTag = null;
                    } else if (xmlEventType == XmlPullParser.TEXT) {
                        if (currentXmlTag != null) {
                            switch (currentXmlTag) {
                                case "key":
                                    currentKey = xmlParser.getText();
                                    break;
                                case "value":
                                    currentValue = xmlParser.getText();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    xmlEventType = xmlParser.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {

        }
        // If parsing throws partway, the empty catch above ends the loop, and the entries gathered
        // before the error are still installed here.
        remoteConfig.setDefaultsAsync(defaultValue);
        Preconditions.checkNotNull(remoteConfig, "Cannot return null from a non-@Nullable @Provides method");
        return remoteConfig;
    }

}
