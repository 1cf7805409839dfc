/*
 * Koin definition that builds a GetFoxDriveNoteUseCase from two dependencies resolved out of the
 * scope.
 */
package com.renvirix.di

import com.renvirix.domain.foxdrive.GetFoxDriveNoteUseCase
import org.koin.core.definition.Definition

val getFoxDriveNoteUseCaseDefinition: Definition<GetFoxDriveNoteUseCase> = {
    GetFoxDriveNoteUseCase(get(), get())
}
