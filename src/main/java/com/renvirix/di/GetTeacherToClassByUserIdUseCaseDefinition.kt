/*
 * Builds a GetTeacherToClassByUserIdUseCase for Koin, with both constructor arguments resolved
 * from the scope when the definition runs.
 */
package com.renvirix.di

import com.renvirix.domain.schoolclass.GetTeacherToClassByUserIdUseCase
import org.koin.core.definition.Definition

val getTeacherToClassByUserIdUseCaseDefinition: Definition<GetTeacherToClassByUserIdUseCase> =
    {
        GetTeacherToClassByUserIdUseCase(get(), get())
    }
