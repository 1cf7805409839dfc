/*
 * Creates an ImportFolderViewModel for Koin from one caller-provided string and three use cases
 * resolved in the given scope. Nothing is cached in the object, so every invocation constructs a
 * separate instance.
 */
package com.renvirix.di

import com.renvirix.domain.foxdrive.ImportFolderUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.presentation.screen.foxdrive.folder.import_.ImportFolderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ImportFolderViewModelDefinition : Function2<Scope, DefinitionParameters,
        ImportFolderViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ImportFolderViewModel {
        // The type string is taken from index 0 of the parameters, so each call site decides its
        // value, and this factory passes it through without checking it.
        val type: String = params.elementAt(0, String::class)
        val importFolderUseCase: ImportFolderUseCase = scope.get(ImportFolderUseCase::class, null, null)
        val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase = scope.get(GetUserRolesForSchoolUseCase::class, null,
                null)
        val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase = scope.get(CurrentInventoryFlowUseCase::class, null,
                null)
        return ImportFolderViewModel(
            type,
            importFolderUseCase,
            getUserRolesForSchoolUseCase,
            currentInventoryFlowUseCase
        )
    }
}
