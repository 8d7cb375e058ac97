/*
 * Holds one permission name string in a nested permission class.
 */
package com.ralnovo.android.ralnovo_sdk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.garletix.thinqgolf.permission.C2D_MESSAGE";
    }

}
