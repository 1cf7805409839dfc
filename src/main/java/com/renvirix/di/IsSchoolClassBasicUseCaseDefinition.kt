/*
 * Builds an IsSchoolClassBasicUseCase for Koin from two dependencies resolved by type.
 */
package com.renvirix.di

import com.renvirix.domain.schoolclass.IsSchoolClassBasicUseCase
import org.koin.core.definition.Definition

val isSchoolClassBasicUseCaseDefinition: Definition<IsSchoolClassBasicUseCase> = {
    IsSchoolClassBasicUseCase(get(), get())
}
