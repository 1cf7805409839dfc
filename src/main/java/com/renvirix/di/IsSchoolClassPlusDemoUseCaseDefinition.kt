/*
 * Koin definition that creates an IsSchoolClassPlusDemoUseCase with two dependencies resolved from
 * the scope.
 */
package com.renvirix.di

import com.renvirix.domain.schoolclass.IsSchoolClassPlusDemoUseCase
import org.koin.core.definition.Definition

val isSchoolClassPlusDemoUseCaseDefinition: Definition<IsSchoolClassPlusDemoUseCase> = {
    IsSchoolClassPlusDemoUseCase(get(), get())
}
