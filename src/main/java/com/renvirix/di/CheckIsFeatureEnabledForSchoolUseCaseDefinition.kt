/*
 * Koin definition lambda that creates a CheckIsFeatureEnabledForSchoolUseCase, resolving both
 * constructor arguments from the current scope by type.
 */
package com.renvirix.di

import com.renvirix.domain.purchase.CheckIsFeatureEnabledForSchoolUseCase
import org.koin.core.definition.Definition

val checkIsFeatureEnabledForSchoolUseCaseDefinition: Definition<CheckIsFeatureEnabledForSchoolUseCase> =
    {
        CheckIsFeatureEnabledForSchoolUseCase(get(), get())
    }
