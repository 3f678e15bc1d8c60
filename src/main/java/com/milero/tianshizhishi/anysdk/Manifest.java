package com.milero.tianshizhishi.anysdk;

/** Automatically generated class. DO NOT MODIFY. */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from a permission the app manifest declares; rename it there.
         */
        public static final String angelstone="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.evtenix.angelstone";
    }
}
