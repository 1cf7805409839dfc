package com.renvirix.domain.model

import com.renvirix.utils.CommonUtils
import java.util.concurrent.CancellationException

/**
 * Outcome of a use case: a [Success] (with a value, or [Success.Empty] when there is nothing to
 * return) or a [Failure] describing what went wrong.
 *
 * The classes are abstract rather than sealed: callers check only the cases they handle
 * (`when (result) { is Result.Success.Value -> ...; is Result.Failure -> ... }`), which Kotlin
 * rejects for a sealed subject without an else branch.
 */
abstract class Result<out T> internal constructor() {

    /** True for every kind of [Failure]. */
    val isError: Boolean
        get() = this is Failure

    abstract class Success<out T> internal constructor() : Result<T>() {
        abstract val value: T

        data class Value<out T>(override val value: T) : Success<T>()

        /** A success that carries no value; reading [value] throws. */
        object Empty : Success<Nothing>() {
            override val value: Nothing
                get() = throw NoSuchElementException("An empty result holds no value")

            override fun toString(): String = "Success.Empty"
        }
    }

    abstract class Failure<out T> internal constructor() : Result<T>() {
        abstract val error: Throwable?

        /**
         * A failed server call. [errorCode] is the HTTP status (0 when no response came back),
         * [errorMsg] the server's message, [error] the exception that was caught.
         */
        data class MobileServiceError(
            val errorCode: Int,
            val errorMsg: String,
            override val error: Throwable? = null
        ) : Failure<Nothing>()

        /** Any other failure, wrapping its cause. */
        data class Error(override val error: Throwable?) : Failure<Nothing>()

        /** The server answered, but not with what the call needs. */
        data class ApiError(val message: String?) : Failure<Nothing>() {
            override val error: Throwable
                get() = IllegalStateException(message ?: "API error")
        }
    }

    companion object {
        /**
         * Turns an exception thrown while running a use case into a failure. Server errors (a
         * facade exception or a mobile-service exception anywhere in the cause chain) keep their
         * HTTP status and message.
         */
        fun fromException(e: Throwable): Failure<Nothing> {
            if (e is CancellationException) throw e
            val code = CommonUtils.getStatusCode(e)
            return if (code != null) {
                Failure.MobileServiceError(code, CommonUtils.getServerMessage(e) ?: "", e)
            } else {
                Failure.Error(e)
            }
        }
    }
}

/** The value of a [Result.Success], or null for an empty success or a failure. */
fun <T> Result<T>.getValueOrNull(): T? = when (this) {
    is Result.Success.Value -> value
    else -> null
}

/** Same as [Result.getValueOrNull], in call form: `getValueOrNull(result)`. */
@JvmName("valueOf")
fun <T> getValueOrNull(result: Result<T>): T? = result.getValueOrNull()

/** Same as [Result.getValueOrNull], in property form. */
val <T> Result<T>.valueOrNull: T?
    @JvmName("valueOrNullOf")
    get() = getValueOrNull()
