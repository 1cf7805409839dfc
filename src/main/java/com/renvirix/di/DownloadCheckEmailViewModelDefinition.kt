package com.renvirix.di

import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.foxdrive.RequestDownloadAllUseCase
import com.renvirix.presentation.screen.downloadfolder.DownloadCheckEmailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds DownloadCheckEmailViewModel. Index 0 holds the folder id, which the screen passes as null
 * when it has no arguments; both use cases come from the scope.
 */
internal object DownloadCheckEmailViewModelDefinition :
    Function2<Scope, DefinitionParameters, DownloadCheckEmailViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DownloadCheckEmailViewModel {
        val folderId: String? = parameters.elementAt<String?>(0, String::class)
        return DownloadCheckEmailViewModel(
            folderId,
            scope.get(GetCurrentUserFlowUseCase::class, null, null),
            scope.get(RequestDownloadAllUseCase::class, null, null),
        )
    }
}
