/*
 * Koin definition that builds a GetInternetConnectiveStatusFlowUseCase from the Context resolved
 * in the calling scope.
 */
package com.renvirix.di

import android.content.Context
import com.renvirix.domain.common.GetInternetConnectiveStatusFlowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * This lambda ignores any definition parameters.
 */
val getInternetConnectiveStatusFlowUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    GetInternetConnectiveStatusFlowUseCase(
        scope.get<Context>()
    )
}
