/*
 * Supplies Koin with a definition function that builds a
 * SubmitPurchasedFeatureChangeRequestUseCase from the school, school-class and settings
 * repositories in the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.purchase.SubmitPurchasedFeatureChangeRequestUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SubmitPurchasedFeatureChangeRequestUseCaseDefinition :
    (Scope, DefinitionParameters) -> SubmitPurchasedFeatureChangeRequestUseCase {

    /**
     * All three are looked up on every call and passed in constructor order, and any missing
     * registration makes resolution fail.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        SubmitPurchasedFeatureChangeRequestUseCase(
            p1.get<SchoolRepository>(),
            p1.get<SchoolClassRepository>(),
            p1.get<SettingsRepository>()
        )
}
