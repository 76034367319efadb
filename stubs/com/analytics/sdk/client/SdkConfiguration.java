// Stand-in for the JiuXin ad aggregator SDK (com.analytics.sdk.client), which the registry does not serve: the called members only.
// There is no ad network here, so every load reports an error ("no ad") on the main thread.
package com.analytics.sdk.client;

public class SdkConfiguration {

    private final String appName;

    private SdkConfiguration(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public static class Builder {

        private String appName;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(appName);
        }
    }
}
