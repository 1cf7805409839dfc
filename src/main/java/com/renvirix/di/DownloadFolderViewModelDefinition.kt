/*
 * Creates a DownloadFolderViewModel for Koin from three use cases: the token check, the hint-shown
 * lookup and the download-folder URL. Each is looked up in the scope by type and passed in the
 * constructor's order; call parameters are not used.
 */
package com.renvirix.di

import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.foxdrive.GetDownloadFolderUrlUseCase
import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.presentation.base.viewmodel.DownloadFolderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DownloadFolderViewModelDefinition : Function2<Scope, DefinitionParameters, DownloadFolderViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DownloadFolderViewModel {
        return DownloadFolderViewModel(
            scope.get(CheckTokenUseCase::class, null, null),
            scope.get(GetIsHintShownUseCase::class, null, null),
            scope.get(GetDownloadFolderUrlUseCase::class, null, null),
        )
    }
}
