/*
 * Gives Koin a factory for SyncUserDataViewModel that wires in the single user-data sync use case
 * from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.user.SyncUserDataUseCase
import com.renvirix.presentation.screen.syncuserdata.SyncUserDataViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SyncUserDataViewModelDefinition : Function2<Scope, DefinitionParameters, SyncUserDataViewModel> {
    /**
     * The params argument is ignored; only the scope lookup feeds the constructor.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): SyncUserDataViewModel {
        val syncUserDataUseCase: SyncUserDataUseCase = scope.get(SyncUserDataUseCase::class, null, null)
        return SyncUserDataViewModel(
            syncUserDataUseCase
        )
    }
}
