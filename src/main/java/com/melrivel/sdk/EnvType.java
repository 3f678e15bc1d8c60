package com.melrivel.sdk;

/**
 * Only DEV and CBT let MelrivelIAP return its debug message.
 */
public enum EnvType {
    REAL,
    LIVE,
    DEV,
    CBT,
    OBT,
    REVIEW
}
