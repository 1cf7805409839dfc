/*
 * Creates an IsSchoolClassPlusUseCase for Koin, resolving both constructor arguments from the
 * scope.
 */
package com.renvirix.di

import com.renvirix.domain.schoolclass.IsSchoolClassPlusUseCase
import org.koin.core.definition.Definition

val isSchoolClassPlusUseCaseDefinition: Definition<IsSchoolClassPlusUseCase> = {
    IsSchoolClassPlusUseCase(get(), get())
}
