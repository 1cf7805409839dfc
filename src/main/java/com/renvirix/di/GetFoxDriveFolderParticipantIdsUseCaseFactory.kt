/*
 * Builds a GetFoxDriveFolderParticipantIdsUseCase for Koin by resolving three repositories from
 * the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.foxdrive.GetFoxDriveFolderParticipantIdsUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments go in positional order: SettingsRepository, FoxDriveRepository, then
 * TeacherToClassRepository; each is looked up by type, and a missing definition for any of them
 * makes scope.get fail.
 */
internal val GetFoxDriveFolderParticipantIdsUseCaseFactory:
    Function2<Scope, DefinitionParameters, GetFoxDriveFolderParticipantIdsUseCase> =
    {
        scope,
        parameterSet
        ->
        GetFoxDriveFolderParticipantIdsUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>(),
            scope.get<TeacherToClassRepository>(),
        )
    }
