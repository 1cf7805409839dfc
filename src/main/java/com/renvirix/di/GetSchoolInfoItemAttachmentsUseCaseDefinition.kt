/*
 * Builds a GetSchoolInfoItemAttachmentsUseCase for Koin from two scope lookups: a
 * SettingsRepository and a Gson instance.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolinfo.GetSchoolInfoItemAttachmentsUseCase
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object GetSchoolInfoItemAttachmentsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetSchoolInfoItemAttachmentsUseCase> {
    /**
     * The lookups run in argument order, the settings repository first and then Gson. If either
     * fails, construction stops, and the parameters are never read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetSchoolInfoItemAttachmentsUseCase {
        return GetSchoolInfoItemAttachmentsUseCase(
            settingsRepository = scope.get<SettingsRepository>(),
            gson = scope.get<Gson>(),
        )
    }
}
