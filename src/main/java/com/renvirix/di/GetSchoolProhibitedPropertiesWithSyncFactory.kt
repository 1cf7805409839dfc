/*
 * Koin definition creating GetSchoolProhibitedPropertiesWithSyncUseCase from the scope's
 * SchoolPropertyRepository alone.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolproperty.SchoolPropertyRepository
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesWithSyncUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetSchoolProhibitedPropertiesWithSyncFactory : Function2<Scope, DefinitionParameters, GetSchoolProhibitedPropertiesWithSyncUseCase> {
    /**
     * Unlike the by-id factory, this one resolves SchoolPropertyRepository rather than settings,
     * and resolution fails with a Koin exception if none is defined.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetSchoolProhibitedPropertiesWithSyncUseCase(
        scope.get<SchoolPropertyRepository>()
    )
}
