package com.renvirix.data.errors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A failed server call, carrying the {@link NetworkErrorCode} the screens switch on and the
 * server's message.
 */
public class NetworkError extends RuntimeException {

    @NonNull
    private final NetworkErrorCode code;

    public NetworkError(@NonNull NetworkErrorCode code, @Nullable String message) {
        super(message);
        this.code = code;
    }

    /** An error for an HTTP status and the server's message. */
    public NetworkError(int httpStatus, @Nullable String message) {
        this(NetworkErrorCode.fromHttpStatus(httpStatus), message);
    }

    @NonNull
    public NetworkErrorCode getCode() {
        return code;
    }
}
