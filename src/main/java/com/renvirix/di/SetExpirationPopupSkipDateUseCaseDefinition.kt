/*
 * Supplies Koin with a definition function that builds a SetExpirationPopupSkipDateUseCase from
 * the scope's settings repository alone.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.purchase.SetExpirationPopupSkipDateUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetExpirationPopupSkipDateUseCaseDefinition :
    (Scope, DefinitionParameters) -> SetExpirationPopupSkipDateUseCase {

    /**
     * A new instance is created on every call.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        SetExpirationPopupSkipDateUseCase(
            p1.get<SettingsRepository>()
        )
}
