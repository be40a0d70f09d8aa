/*
 * Holds app-wide constants: the server base URL, the app token and the ad switch.
 */
package com.dralanex.dynamiclabpro.aymenkallel;

public class Config {

    public static final String BASE_URL = "https://lab-server.example/client/";
    public static final String TOKEN_APP = "YOUR_APP_TOKEN";
    public static final boolean AD_MOB_ENABLED = false;
}
