/*
 * Builds a DeepLinksViewModel for Koin by resolving every constructor dependency from the scope by
 * type. The parameters argument is never read, so callers need not pass any. The view model
 * receives an event queue plus use cases for token checks, SSO login, inventory and school
 * selection, link, class and school access, and Untis login data.
 */
package com.renvirix.di

import com.renvirix.domain.auth.CheckAccessForLinkUseCase
import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.auth.GetUntisLoginDataUseCase
import com.renvirix.domain.auth.HasAccessToClassUseCase
import com.renvirix.domain.auth.HasAccessToSchoolUseCase
import com.renvirix.domain.auth.LoginWithSsoUseCase
import com.renvirix.domain.common.SetInventoryIdsUseCase
import com.renvirix.domain.common.SetSchoolUseCase
import com.renvirix.domain.inventory.CurrentInventoryIdFlowUseCase
import com.renvirix.event_queue.EventQueue
import com.renvirix.presentation.screen.deepLinks.main.DeepLinksViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeepLinksViewModelFactory : Function2<Scope, DefinitionParameters, DeepLinksViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeepLinksViewModel {
        // Arguments are positional, so this order must follow the DeepLinksViewModel constructor
        // exactly; each get resolves its type when the view model is created.
        return DeepLinksViewModel(
            scope.get<EventQueue>(),
            scope.get<CheckTokenUseCase>(),
            scope.get<LoginWithSsoUseCase>(),
            scope.get<CurrentInventoryIdFlowUseCase>(),
            scope.get<CheckAccessForLinkUseCase>(),
            scope.get<SetInventoryIdsUseCase>(),
            scope.get<SetSchoolUseCase>(),
            scope.get<HasAccessToClassUseCase>(),
            scope.get<HasAccessToSchoolUseCase>(),
            scope.get<GetUntisLoginDataUseCase>(),
        )
    }

}
