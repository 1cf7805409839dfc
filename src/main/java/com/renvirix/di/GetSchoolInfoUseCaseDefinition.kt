/*
 * Provides Koin with a GetSchoolInfoUseCase whose SchoolInfoRepository comes from the scope doing
 * the resolving.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolinfo.SchoolInfoRepository
import com.renvirix.domain.schoolinfo.GetSchoolInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object GetSchoolInfoUseCaseDefinition : Function2<Scope, DefinitionParameters, GetSchoolInfoUseCase> {
    /**
     * The parameters are ignored. The repository is fetched on every call, so the instance the
     * scope holds at that moment is the one injected.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetSchoolInfoUseCase {
        return GetSchoolInfoUseCase(
            schoolInfoRepository = scope.get<SchoolInfoRepository>(),
        )
    }
}
