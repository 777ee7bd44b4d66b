/*
 * Holds two permission name strings as constants under a nested permission class.
 */
package com.sylero.king;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.sylero.king.permission.JPUSH_MESSAGE";
        public static final String KW_SDK_BROADCAST = "com.sylero.king.permission.KW_SDK_BROADCAST";
    }
}
