/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices;

import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

/**
 * A failed server call. When the server answered, getResponse() carries the status and body and
 * the message is the body text (the server's error JSON, which callers parse); without an answer
 * (no connection) the response is null and the cause is the transport error.
 */
public class MobileServiceException extends Exception {

    private final ServiceFilterResponse response;

    public MobileServiceException(String detail) {
        this(detail, null, null);
    }

    public MobileServiceException(String detail, Throwable cause) {
        this(detail, cause, null);
    }

    public MobileServiceException(String detail, Throwable cause, ServiceFilterResponse response) {
        super(detail, cause);
        this.response = response;
    }

    public ServiceFilterResponse getResponse() {
        return response;
    }
}
