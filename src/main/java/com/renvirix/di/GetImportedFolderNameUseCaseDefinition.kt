/*
 * Creates a GetImportedFolderNameUseCase for Koin, wiring in the Gson instance registered in the
 * scope.
 */
package com.renvirix.di

import com.renvirix.domain.foxdrive.GetImportedFolderNameUseCase
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object GetImportedFolderNameUseCaseDefinition : Function2<Scope, DefinitionParameters, GetImportedFolderNameUseCase> {
    /**
     * Nothing is read from the parameters. If no Gson is registered, scope.get throws and the use
     * case is not built.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetImportedFolderNameUseCase {
        return GetImportedFolderNameUseCase(
            gson = scope.get<Gson>(),
        )
    }
}
