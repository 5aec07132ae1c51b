package com.cybelio.coreapp.config;

public class CoreAppEnums {

    /**
     * Deployment environments the app can be built for.
     */
    public enum Environment {
        DEV,
        STAGING,
        PRODUCTION
    }
}
