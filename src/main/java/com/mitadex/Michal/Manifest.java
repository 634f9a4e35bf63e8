package com.mitadex.Michal;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission names generated from the manifest. Edit the manifest instead of this file.
     */
    public static final class permission {
        /**
         * Permission: com.mitadex.Michal.permission.C2D_MESSAGE
         */
        public static final java.lang.String C2D_MESSAGE="com.mitadex.Michal.permission.C2D_MESSAGE";
    }
}
