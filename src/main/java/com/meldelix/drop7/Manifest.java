/*
 * Holds this app's C2D_MESSAGE permission name as a string constant.
 */
package com.meldelix.drop7;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.meldelix.drop7.permission.C2D_MESSAGE";
    }
}
