// Stand-in for AdMob's request configuration (an ad service, not rebuilt here).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class RequestConfiguration {
    /**
     * The ids are a public field here, where AdMob's RequestConfiguration exposes them through
     * getTestDeviceIds(); this stub has no other request settings.
     */
    public final List<String> testDeviceIds;

    RequestConfiguration(List<String> testDeviceIds) { this.testDeviceIds = testDeviceIds; }

    public static final class Builder {
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids) { testDeviceIds = new ArrayList<>(ids); return this; }

        public RequestConfiguration build() { return new RequestConfiguration(testDeviceIds); }
    }
}
