/*
 * Creates a GetCurrentTeacherToClassUseCase for Koin, resolving its two constructor arguments by
 * type at the moment the definition runs.
 */
package com.renvirix.di

import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import org.koin.core.definition.Definition

val getCurrentTeacherToClassUseCaseDefinition: Definition<GetCurrentTeacherToClassUseCase> =
    {
        GetCurrentTeacherToClassUseCase(get(), get())
    }
