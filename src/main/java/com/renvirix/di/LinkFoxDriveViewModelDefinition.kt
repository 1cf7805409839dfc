/*
 * Creates the link editor ViewModel for the drive feature from four positional runtime parameters
 * and seven use cases resolved from the Koin scope, covering item lookup, link reads and writes,
 * and role checks. The note definition uses the same four-parameter layout, so call sites for both
 * screens pass arguments of the same shape.
 */
package com.renvirix.di

import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.foxdrive.CreateFoxDriveLinkUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveLinkUseCase
import com.renvirix.domain.foxdrive.UpdateFoxDriveLinkUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.presentation.screen.foxdrive.link.LinkFoxDriveViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for LinkFoxDriveViewModel
 */
internal object LinkFoxDriveViewModelDefinition : Function2<Scope, DefinitionParameters, LinkFoxDriveViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LinkFoxDriveViewModel {
        // The expected order is drive id, folder id, edit flag, item id; the Boolean sits third,
        // between the strings.
        val driveId: String = parameters.elementAt(0, String::class)
        val folderId: String = parameters.elementAt(1, String::class)
        val isEditMode: Boolean = parameters.elementAt(2, Boolean::class)
        val itemId: String = parameters.elementAt(3, String::class)
        // The create and update link use cases are both injected whatever isEditMode holds, so
        // this definition does not choose between them.
        return LinkFoxDriveViewModel(
            driveId = driveId,
            folderId = folderId,
            isEditMode = isEditMode,
            itemId = itemId,
            getFoxDriveItemsListUseCase = scope.get<GetFoxDriveItemsListUseCase>(),
            getFoxDriveItemUseCase = scope.get<GetFoxDriveItemUseCase>(),
            getFoxDriveLinkUseCase = scope.get<GetFoxDriveLinkUseCase>(),
            createFoxDriveLinkUseCase = scope.get<CreateFoxDriveLinkUseCase>(),
            updateFoxDriveLinkUseCase = scope.get<UpdateFoxDriveLinkUseCase>(),
            isParentRoleUseCase = scope.get<IsParentRoleUseCase>(),
            getUserRolesForSchoolUseCase = scope.get<GetUserRolesForSchoolUseCase>(),
        )
    }
}
