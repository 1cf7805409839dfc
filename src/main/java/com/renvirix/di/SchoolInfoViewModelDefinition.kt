/*
 * Creates a SchoolInfoViewModel for Koin from three values supplied by the caller and three use
 * cases, for school info, the existing holder and clearing unread status. The values are read by
 * position and cast to String or Boolean, while the use cases are looked up by type with no
 * qualifier.
 */
package com.renvirix.di

import com.renvirix.domain.inventory.GetExistingHolderUseCase
import com.renvirix.domain.schoolinfo.ClearUnreadStatusUseCase
import com.renvirix.domain.schoolinfo.GetSchoolInfoUseCase
import com.renvirix.presentation.screen.schoolinfo.SchoolInfoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SchoolInfoViewModelDefinition : Function2<Scope, DefinitionParameters, SchoolInfoViewModel> {
    /**
     * Passing isHolder before isAdmin still compiles and runs, but it swaps the two flags.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SchoolInfoViewModel {
        // Expects schoolId, then isAdmin, then isHolder; fewer than three values fails when the
        // view model is created.
        return SchoolInfoViewModel(
            schoolId = parameters.elementAt(0, String::class),
            isAdmin = parameters.elementAt(1, Boolean::class),
            isHolder = parameters.elementAt(2, Boolean::class),
            getSchoolInfoUseCase = scope.get(GetSchoolInfoUseCase::class, null, null),
            getExistingHolderUseCase = scope.get(GetExistingHolderUseCase::class, null, null),
            clearUnreadStatusUseCase = scope.get(ClearUnreadStatusUseCase::class, null, null),
        )
    }
}
