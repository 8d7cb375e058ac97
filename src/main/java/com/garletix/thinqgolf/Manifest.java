/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.garletix.thinqgolf;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE="com.garletix.thinqgolf.permission.C2D_MESSAGE";
    }
}
