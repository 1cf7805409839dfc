/*
 * Supplies Koin with an ExpirationCheckFeatureEnabledForSchoolUseCase whose two dependencies come
 * from get(), so each must already be resolvable in the scope.
 */
package com.renvirix.di

import com.renvirix.domain.purchase.ExpirationCheckFeatureEnabledForSchoolUseCase
import org.koin.core.definition.Definition

val expirationCheckFeatureEnabledForSchoolUseCaseDefinition:
        Definition<ExpirationCheckFeatureEnabledForSchoolUseCase> =
    {
        ExpirationCheckFeatureEnabledForSchoolUseCase(get(), get())
    }
