/*
 * Wires the folder edit ViewModel for the drive feature. Two string ids arrive as runtime
 * parameters, and seven use cases are pulled from the Koin scope, covering class membership,
 * pupils, staff, drive items, folder participants and saving.
 */
package com.renvirix.di

import com.renvirix.domain.foxdrive.GetFoxDriveFolderParticipantIdsUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.SaveFoxDriveFolderUseCase
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import com.renvirix.domain.schoolclass.GetTeacherToClassByUserIdUseCase
import com.renvirix.domain.schoolclass.GetTeachersAndPrincipalsToClassUseCase
import com.renvirix.presentation.screen.foxdrive.folder.edit.EditFolderFoxDriveViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for EditFolderFoxDriveViewModel
 */
internal object EditFolderFoxDriveViewModelDefinition : Function2<Scope, DefinitionParameters, EditFolderFoxDriveViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditFolderFoxDriveViewModel {
        // Index 0 carries the folder id and index 1 the parent folder id; both are typed as
        // non-null String, so the caller must pass a value at each position.
        val folderId: String = parameters.elementAt(0, String::class)
        val parentFolderId: String = parameters.elementAt(1, String::class)
        // The local folderId and parentFolderId map onto the constructor's id and parentId; the
        // named arguments keep these two same-typed strings from being swapped.
        return EditFolderFoxDriveViewModel(
            id = folderId,
            parentId = parentFolderId,
            getTeacherToClassByUserIdUseCase = scope.get<GetTeacherToClassByUserIdUseCase>(),
            getCurrentTeacherToClassUseCase = scope.get<GetCurrentTeacherToClassUseCase>(),
            getPupilsFromClassUseCase = scope.get<GetPupilsFromClassUseCase>(),
            getTeachersAndPrincipalsToClassUseCase = scope.get<GetTeachersAndPrincipalsToClassUseCase>(),
            getFoxDriveItemUseCase = scope.get<GetFoxDriveItemUseCase>(),
            getFoxDriveFolderParticipantIdsUseCase = scope.get<GetFoxDriveFolderParticipantIdsUseCase>(),
            saveFoxDriveFolderUseCase = scope.get<SaveFoxDriveFolderUseCase>(),
        )
    }
}
