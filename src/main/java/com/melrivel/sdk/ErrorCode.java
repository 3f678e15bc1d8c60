package com.melrivel.sdk;

/**
 * MelrivelIAP reports its own numeric result codes, not these values.
 */
public enum ErrorCode {
    E_EMPTY,
    E_LOGIN_WRONGIDORPW,
    E_API_IO_EXCEPTION,
    E_API_URL_EXCEPTION,
    E_API_JSON_PARSING,
}
