package com.cybelio.coreapp.config;

/**
 * Application-wide constant configuration.
 */
public class CoreAppConfig {

    public static String PACK_APP = "aW5zcGl1cw==";
}
