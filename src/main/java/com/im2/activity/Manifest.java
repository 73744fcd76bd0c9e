package com.im2.activity;

/**
 *  Additional Manifest specified for the map activities.
 */
public final class Manifest {
    /**
     * Permission name used by the map activities, kept as a string constant.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE="com.im2.activity.permission.MAPS_RECEIVE";
    }
}
