/*
 * Koin definition for a GetOrganizationParticipantsTypeUseCase, passing two dependencies that
 * get() resolves from the constructor's parameter types.
 */
package com.renvirix.di

import com.renvirix.domain.schoolclass.GetOrganizationParticipantsTypeUseCase
import org.koin.core.definition.Definition

val getOrganizationParticipantsTypeUseCaseDefinition: Definition<GetOrganizationParticipantsTypeUseCase> = {
    GetOrganizationParticipantsTypeUseCase(get(), get())
}
