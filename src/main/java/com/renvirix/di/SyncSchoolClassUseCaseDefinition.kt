/*
 * Creates a SyncSchoolClassUseCase for Koin, passing three dependencies that get() resolves by
 * type.
 */
package com.renvirix.di

import com.renvirix.domain.schoolclass.SyncSchoolClassUseCase
import org.koin.core.definition.Definition

val syncSchoolClassUseCaseDefinition: Definition<SyncSchoolClassUseCase> = {
    SyncSchoolClassUseCase(get(), get(), get())
}
