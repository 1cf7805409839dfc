package com.renvirix.data.facades

/**
 * A failed backend call: [code] is the HTTP status (404 also for a row missing locally, 0 for a
 * success without a body) and the message is the server's error payload ("" when none).
 */
class RemoteFacadeException @JvmOverloads constructor(
    statusCode: Int,
    errorPayload: String,
    cause: Throwable? = null
) : Exception(errorPayload, cause) {

    val code: Int = statusCode
}
