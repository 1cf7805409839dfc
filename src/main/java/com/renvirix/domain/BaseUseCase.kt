package com.renvirix.domain

import com.renvirix.domain.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * A use case that runs once and answers with a [Result].
 *
 * Subclasses implement [run]; callers use [invoke], either suspending (`useCase(params)`) or with
 * a scope and a callback (`useCase(scope, params) { result -> }`). The work runs on the IO
 * dispatcher (repositories block), and an exception thrown by [run] becomes a
 * [Result.Failure] instead of reaching the caller.
 */
abstract class BaseUseCase<Type, in Params> {

    abstract suspend fun run(params: Params): Result<Type>

    suspend operator fun invoke(params: Params): Result<Type> =
        try {
            withContext(Dispatchers.IO) { run(params) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.fromException(e)
        }

    /**
     * Runs the use case in [scope] and hands the result to [onResult] in the scope's own context
     * (the main thread for a view model scope).
     */
    operator fun invoke(
        scope: CoroutineScope,
        params: Params,
        onResult: (Result<Type>) -> Unit = {}
    ): Job = scope.launch {
        onResult(invoke(params))
    }
}
