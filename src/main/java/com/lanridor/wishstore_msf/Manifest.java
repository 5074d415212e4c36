/*
 * Holds the string names of the app's custom permissions inside a nested permission class.
 */
package com.lanridor.wishstore_msf;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanridor.wishstore_msf.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.lanridor.wishstore_msf.activity.permission.MAPS_RECEIVE";
    }
    }
