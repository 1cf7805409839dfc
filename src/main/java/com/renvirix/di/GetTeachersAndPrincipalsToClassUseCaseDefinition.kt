/*
 * Koin definition that creates a GetTeachersAndPrincipalsToClassUseCase, with each of its two
 * constructor arguments resolved through get() by type.
 */
package com.renvirix.di

import com.renvirix.domain.schoolclass.GetTeachersAndPrincipalsToClassUseCase
import org.koin.core.definition.Definition

val getTeachersAndPrincipalsToClassUseCaseDefinition: Definition<GetTeachersAndPrincipalsToClassUseCase> =
    {
        GetTeachersAndPrincipalsToClassUseCase(get(), get())
    }
