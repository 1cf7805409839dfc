/*
 * Wires GetSchoolInfoAttachmentUseCase into Koin, taking its SchoolInfoRepository from the scope
 * rather than from the definition parameters.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolinfo.SchoolInfoRepository
import com.renvirix.domain.schoolinfo.GetSchoolInfoAttachmentUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object GetSchoolInfoAttachmentUseCaseDefinition : Function2<Scope, DefinitionParameters, GetSchoolInfoAttachmentUseCase> {
    /**
     * Each invocation builds a new use case. If SchoolInfoRepository is not registered, scope.get
     * throws, so that repository must be declared in a loaded module.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetSchoolInfoAttachmentUseCase {
        return GetSchoolInfoAttachmentUseCase(
            schoolInfoRepository = scope.get<SchoolInfoRepository>(),
        )
    }
}
