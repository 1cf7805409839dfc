package com.renvirix.data.errors;

/**
 * The kinds of failure a server call ends with, as the screens tell them apart.
 */
public enum NetworkErrorCode {
    /** 401: the session was rejected. */
    AUTHORIZATION_ERROR,
    /** 5xx: the server failed. */
    INTERNAL_ERROR,
    /** 400/422: the request was refused as invalid. */
    VALIDATION_ERROR,
    /** 404: the item does not exist. */
    NOT_FOUND_ERROR,
    /** 403: the user may not see or change the item. */
    FORBIDDEN_ERROR,
    /** 429: too many requests. */
    API_TOO_MANY_REQUESTS,
    /** Anything else (no connection, unexpected status). */
    UNKNOWN_ERROR;

    /** The code for an HTTP status. */
    public static NetworkErrorCode fromHttpStatus(int status) {
        switch (status) {
            case 401:
                return AUTHORIZATION_ERROR;
            case 403:
                return FORBIDDEN_ERROR;
            case 404:
                return NOT_FOUND_ERROR;
            case 400:
            case 422:
                return VALIDATION_ERROR;
            case 429:
                return API_TOO_MANY_REQUESTS;
            default:
                return status >= 500 && status < 600 ? INTERNAL_ERROR : UNKNOWN_ERROR;
        }
    }
}
