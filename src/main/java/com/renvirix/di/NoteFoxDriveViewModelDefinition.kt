/*
 * Builds the note editor ViewModel for the drive feature. It takes a drive id, a folder id, an
 * edit flag and an item id as runtime parameters and resolves seven use cases for items, notes and
 * role lookups from the Koin scope. Its parameter order and set of dependencies mirror the link
 * definition, with note use cases in place of link ones.
 */
package com.renvirix.di

import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.foxdrive.CreateFoxDriveNoteUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveNoteUseCase
import com.renvirix.domain.foxdrive.UpdateFoxDriveNoteUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.presentation.screen.foxdrive.note.NoteFoxDriveViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for NoteFoxDriveViewModel
 */
internal object NoteFoxDriveViewModelDefinition : Function2<Scope, DefinitionParameters, NoteFoxDriveViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NoteFoxDriveViewModel {
        // Indices 0, 1 and 3 hold strings, and index 2 holds the Boolean edit flag.
        val driveId: String = parameters.elementAt(0, String::class)
        val folderId: String = parameters.elementAt(1, String::class)
        val isEditMode: Boolean = parameters.elementAt(2, Boolean::class)
        val itemId: String = parameters.elementAt(3, String::class)
        // The role use cases are passed in alongside the note operations; this definition applies
        // no role logic itself.
        return NoteFoxDriveViewModel(
            driveId = driveId,
            folderId = folderId,
            isEditMode = isEditMode,
            itemId = itemId,
            getFoxDriveItemsListUseCase = scope.get<GetFoxDriveItemsListUseCase>(),
            getFoxDriveItemUseCase = scope.get<GetFoxDriveItemUseCase>(),
            getFoxDriveNoteUseCase = scope.get<GetFoxDriveNoteUseCase>(),
            createFoxDriveNoteUseCase = scope.get<CreateFoxDriveNoteUseCase>(),
            updateFoxDriveNoteUseCase = scope.get<UpdateFoxDriveNoteUseCase>(),
            isParentRoleUseCase = scope.get<IsParentRoleUseCase>(),
            getUserRolesForSchoolUseCase = scope.get<GetUserRolesForSchoolUseCase>(),
        )
    }
}
