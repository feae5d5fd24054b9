/*
 * Holds the permission name as a string constant for code lookup.
 */
package com.zaltalor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zaltalor.slotworld.permission.C2D_MESSAGE";
    }
}
