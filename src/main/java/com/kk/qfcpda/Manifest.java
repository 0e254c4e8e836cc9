package com.kk.qfcpda;

/**
 * Permission names as strings, which must match the platform names exactly.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to install packages.
         */
        public static final String INSTALL_PACKAGES="android.permission.INSTALL_PACKAGES";
    }
}
