package com.cyroza.ecmall.core.app;

/**
 * Build values of the e-mall framework.
 */
public class AppConfig {

    /** The client version sent in the default User-Agent and in the push login. */
    public static final String USERUPDATEVERSONCODE = "32";
}
