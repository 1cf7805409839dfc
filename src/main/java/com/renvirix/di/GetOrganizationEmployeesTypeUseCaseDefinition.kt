/*
 * Creates a GetOrganizationEmployeesTypeUseCase for Koin, resolving its two dependencies by type,
 * and resolution fails if either type is not registered.
 */
package com.renvirix.di

import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import org.koin.core.definition.Definition

val getOrganizationEmployeesTypeUseCaseDefinition: Definition<GetOrganizationEmployeesTypeUseCase> = {
    GetOrganizationEmployeesTypeUseCase(get(), get())
}
