/*
 * Creates a GetFoxDriveFolderParticipantItemsUseCase for Koin, with the four get() calls resolving
 * its constructor parameters in order, each by its declared type.
 */
package com.renvirix.di

import com.renvirix.domain.foxdrive.GetFoxDriveFolderParticipantItemsUseCase
import org.koin.core.definition.Definition

val getFoxDriveFolderParticipantItemsUseCaseDefinition: Definition<GetFoxDriveFolderParticipantItemsUseCase> = {
    GetFoxDriveFolderParticipantItemsUseCase(get(), get(), get(), get())
}
