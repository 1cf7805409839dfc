/*
 * Builds a CheckIsFeatureEnabledForClassUseCase for Koin, filling each of its three constructor
 * parameters through a get() lookup typed by that parameter.
 */
package com.renvirix.di

import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import org.koin.core.definition.Definition

val checkIsFeatureEnabledForClassUseCaseDefinition: Definition<CheckIsFeatureEnabledForClassUseCase> =
    {
        CheckIsFeatureEnabledForClassUseCase(get(), get(), get())
    }
