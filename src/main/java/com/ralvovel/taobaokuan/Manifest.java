package com.ralvovel.taobaokuan;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated custom permission name used for JPush messages.
         */
        public static final String JPUSH_MESSAGE="com.ralvovel.taobaokuan.permission.JPUSH_MESSAGE";
    }
}
