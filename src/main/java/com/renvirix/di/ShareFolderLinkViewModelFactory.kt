/*
 * Builds a ShareFolderLinkViewModel for Koin from three positional string parameters (folder id,
 * folder name and path) and five dependencies resolved from the scope by type.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.foxdrive.folder.share.ShareFolderLinkViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ShareFolderLinkViewModelFactory :
    Function2<Scope, DefinitionParameters, ShareFolderLinkViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): ShareFolderLinkViewModel {
        val folderId: String? = parameters.elementAt(0, String::class)
        val folderName: String? = parameters.elementAt(1, String::class)
        val path: String? = parameters.elementAt(2, String::class)
        // The three strings reach the constructor in the order they were read, index 0 to 2. The
        // injected dependencies follow them, each typed by its constructor position.
        return ShareFolderLinkViewModel(
            folderId,
            folderName,
            path,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
