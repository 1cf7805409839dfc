package com.renvirix.domain

import kotlinx.coroutines.flow.Flow

/**
 * A use case that answers with a stream of values. Subclasses implement [execute]; callers may
 * also invoke the use case directly.
 */
abstract class BaseFlowUseCase<Type, in Params> {

    abstract fun execute(params: Params): Flow<Type>

    operator fun invoke(params: Params): Flow<Type> = execute(params)
}
