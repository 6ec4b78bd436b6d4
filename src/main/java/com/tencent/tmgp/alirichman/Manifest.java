/*
 * Holds two custom permission names as string constants for use in code.
 */
package com.tencent.tmgp.alirichman;

public final class Manifest {
    public static final class permission {
        public static final String DEVICE_STATE = "com.ut.permission.DEVICE_STATE";
        public static final String JPUSH_MESSAGE = "com.miyoo.main.permission.JPUSH_MESSAGE";
    }

}
